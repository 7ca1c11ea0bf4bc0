/*
 * Loads per-track ID and port tables for the note, tail, link and direction layers, normalising
 * each into a two-row form. A one-row value is duplicated by reference, so both rows are the same
 * array. Main tables get zero-filled or null-filled defaults sized by trackMax, while the
 * direction tables use nine columns. Extra tables have no default, and the note, tail and link
 * extra ports are normalised only when the matching extra ID table exists.
 */
package com.mg.fingerktv_edit;

import xml.Sax_MultiEffect;

public final class TLData
{
		//音符窗口数据
	int[][] psID_note;
	int[][] psID_note_extra;
	
	int[][] psID_tail;
	int[][] psID_tail_extra;
	
	int[][] psID_link;
	int[][] psID_link_extra;
	
	int[][] psID_dir;
	int[][] psID_dir_extra;
	
	int[][][] ports_note;
	int[][][] ports_note_extra; 

	int[][][] ports_tail;
	int[][][] ports_tail_extra;

	int[][][] ports_link;
	int[][][] ports_link_extra;
	
	int[][][] ports_dir;
	int[][][] ports_dir_extra;
	
	private static final String PSID_N = "psid_note";
	private static final String PSID_T = "psid_tail";
	private static final String PSID_L = "psid_link";
	private static final String PSID_D = "psid_dir";
	
	private static final String PSID_N_E = "psid_note_extra";
	private static final String PSID_T_E = "psid_tail_extra";
	private static final String PSID_L_E = "psid_link_extra";
	private static final String PSID_D_E = "psid_dir_extra";
	
	private static final String PORTS_N = "ports_note";
	private static final String PORTS_T = "ports_tail";
	private static final String PORTS_L = "ports_link";
	private static final String PORTS_D = "ports_dir";
	
	private static final String PORTS_N_E = "ports_note_extra";
	private static final String PORTS_T_E = "ports_tail_extra";
	private static final String PORTS_L_E = "ports_link_extra";
	private static final String PORTS_D_E = "ports_dir_extra";
	
	public TLData(Sax_MultiEffect es,byte trackMax)
	{
		psID_note = (int[][])es.getData(PSID_N);
		// Missing IDs default to two rows of trackMax zeros; for example, trackMax 4 gives
		// {{0,0,0,0},{0,0,0,0}}.
		if(psID_note==null)psID_note = new int[2][trackMax];
		else if(psID_note.length==1){
			psID_note = new int[][]{psID_note[0],psID_note[0]};
		}
		
		psID_note_extra =(int[][])es.getData(PSID_N_E);
		// Extra IDs get no default and stay null when the key is absent.
		if(psID_note_extra!=null && psID_note_extra.length==1){
			psID_note_extra = new int[][]{psID_note_extra[0],psID_note_extra[0]};
		}
		psID_tail = (int[][])es.getData(PSID_T);
		if(psID_tail==null)psID_tail = new int[2][trackMax];
		else if(psID_tail.length==1){
			psID_tail = new int[][]{psID_tail[0],psID_tail[0]};
		}
	
		psID_tail_extra =(int[][])es.getData(PSID_T_E);
		if(psID_tail_extra!=null && psID_tail_extra.length==1){
			psID_tail_extra = new int[][]{psID_tail_extra[0],psID_tail_extra[0]};
		}
	
		psID_link = (int[][])es.getData(PSID_L);
		if(psID_link==null)psID_link = new int[2][trackMax];
		else if(psID_link.length==1){
			psID_link = new int[][]{psID_link[0],psID_link[0]};
		}
	
		psID_link_extra = (int[][])es.getData(PSID_L_E);
		if(psID_link_extra!=null && psID_link_extra.length==1){
			psID_link_extra = new int[][]{psID_link_extra[0],psID_link_extra[0]};
		}
	
		psID_dir = (int[][])es.getData(PSID_D);
		// Direction IDs default to a fixed nine columns rather than trackMax.
		if(psID_dir==null)psID_dir = new int[2][9];
		else if(psID_dir.length==1){
			psID_dir = new int[][]{psID_dir[0],psID_dir[0]};
		}
	
		psID_dir_extra = (int[][])es.getData(PSID_D_E);
		if(psID_dir_extra!=null && psID_dir_extra.length==1){
			psID_dir_extra = new int[][]{psID_dir_extra[0],psID_dir_extra[0]};
		}
		
		ports_note =(int[][][])es.getData(PORTS_N);
		// The default holds trackMax null inner arrays per row, so each port entry must be checked
		// for null before it is read.
		if(ports_note==null)ports_note = new int[2][trackMax][];
		else if(ports_note.length==1){
			ports_note = new int[][][]{ports_note[0],ports_note[0]};
		}
		
		ports_note_extra =(int[][][])es.getData(PORTS_N_E);
		// This depends on the extra ID table, not on this value. With no extra IDs,
		// ports_note_extra keeps the raw source value, which may be null or a single row.
		if(psID_note_extra!=null){
			if(ports_note_extra==null)ports_note_extra = new int[2][trackMax][];
			else if(ports_note_extra.length==1){
				ports_note_extra = new int[][][]{ports_note_extra[0],ports_note_extra[0]};
			}
		}
		
		ports_tail=(int[][][])es.getData(PORTS_T);
		if(ports_tail==null)ports_tail = new int[2][trackMax][];
		else if(ports_tail.length==1){
			ports_tail = new int[][][]{ports_tail[0],ports_tail[0]};
		}
		
		ports_tail_extra =(int[][][])es.getData(PORTS_T_E);
		if(psID_tail_extra!=null){
			if(ports_tail_extra==null)ports_tail_extra = new int[2][trackMax][];
			else if(ports_tail_extra.length==1){
				ports_tail_extra = new int[][][]{ports_tail_extra[0],ports_tail_extra[0]};
			}
		}
		
		ports_link=(int[][][])es.getData(PORTS_L);
		if(ports_link==null)ports_link = new int[2][trackMax][];
		else if(ports_link.length==1){
			ports_link = new int[][][]{ports_link[0],ports_link[0]};
		}
		
		ports_link_extra =(int[][][])es.getData(PORTS_L_E);
		if(psID_link_extra!=null){
			if(ports_link_extra==null)ports_link_extra = new int[2][trackMax][];
			else if(ports_link_extra.length==1){
				ports_link_extra = new int[][][]{ports_link_extra[0],ports_link_extra[0]};
			}
		}
		
		ports_dir=(int[][][])es.getData(PORTS_D);
		if(ports_dir==null)ports_dir = new int[2][9][];
		else if(ports_dir.length==1){
			ports_dir = new int[][][]{ports_dir[0],ports_dir[0]};
		}
		
		ports_dir_extra =(int[][][])es.getData(PORTS_D_E);
		// Unlike the other extra ports, this table is gated on its own value, so it stays null
		// when absent and is only widened from one row to two.
		if(ports_dir_extra!=null){
			if(ports_dir_extra==null)ports_dir_extra = new int[2][trackMax][];
			else if(ports_dir_extra.length==1){
				ports_dir_extra = new int[][][]{ports_dir_extra[0],ports_dir_extra[0]};
			}
		}
		
	}

}
