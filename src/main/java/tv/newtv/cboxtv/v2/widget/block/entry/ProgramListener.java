/*
 * Callback contract that passes one Program model to a consumer.
 */
package tv.newtv.cboxtv.v2.widget.block.entry;

import com.renrofen.cms.bean.Program;

public interface ProgramListener {
    void accept(Program model);
}
