/*
 * Starts CYActivity and, after the 1500 ms fly-in, checks that exactly the five main items are
 * visible at their final positions and that a background sprite keeps moving.
 */
package com.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mg.fingerktv_edit.CYActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	Host h;

	@After
	public void end() {
		h.close();
		assertTrue(Host.errors.toString(), Host.errors.isEmpty());
	}

	@Test
	public void mainMenuItemsFlyIn() {
		h = Host.start(CYActivity.class, new Intent(Intent.ACTION_MAIN));
		MenuUI menu = ((CYActivity) h.activity()).menu;
		h.run(1500);
		Map<Integer, ElementOfUI> shown = new HashMap<Integer, ElementOfUI>();
		for (ElementOfUI e : menu.elementV)
			if (e.isVisable)
				shown.put(e.ID, e);
		// Title, Play, Editor, About and Help, at the places they fly to.
		int[][] places = { { -21, 2, 58 }, { 1, 67, 240 }, { 4, -67, 390 }, { 5, 102, 487 }, { 6, -103, 185 } };
		// Any extra visible element, or a missing one, fails here before the positions are
		// compared.
		assertEquals(places.length, shown.size());
		for (int[] p : places) {
			assertEquals(p[1], shown.get(p[0]).curPos.mX, 0.5f);
			assertEquals(p[2], shown.get(p[0]).curPos.mY, 0.5f);
		}
		// The background's lights keep rising.
		float y = menu.mSpriteArray[38].mPosition.mY;
		h.run(300);
		assertNotEquals(y, menu.mSpriteArray[38].mPosition.mY, 0.01f);
	}
}
