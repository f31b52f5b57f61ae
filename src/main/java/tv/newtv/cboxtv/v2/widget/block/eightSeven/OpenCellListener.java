/*
 * Callback contract that hands one chosen Program to a handler.
 */
package tv.newtv.cboxtv.v2.widget.block.eightSeven;

import com.renrofen.cms.bean.Program;

public interface OpenCellListener {

    void processOpenCell(Program p);

}
