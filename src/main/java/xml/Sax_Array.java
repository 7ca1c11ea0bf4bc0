package xml;

import valmenix.Sax_Array_edit;

/**
 * Format (that of Sax_Array_edit, whose work this is): <int-array name="k">1,2</int-array> or
 * <float-array name="k">, 1-D from its text, 2-D from <item>1,2</item> rows, 3-D from <item1>
 * groups of items; <s_k>text</s_k> keeps the text under "s_k"; <br/> joins texts with "\n".
 */
public class Sax_Array extends Sax_Array_edit {
}
