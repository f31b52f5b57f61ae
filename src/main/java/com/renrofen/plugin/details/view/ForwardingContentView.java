/*
 * Forwards each of the five ContentView calls to the wrapped ContentView, skipping the call when
 * the wrapped reference is null. Unlike the other forwarders it has no clear() method, so the null
 * check only matters when null was passed to the constructor.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

public class ForwardingContentView implements ContentView {

    /**
     * Assigned once in the constructor and never reassigned in this class.
     */
    private ContentView delegate;

    public ForwardingContentView(ContentView delegate) {
        this.delegate = delegate;
    }

    @Override
    public void showTencentProgram(TencentProgram item) {
        if (delegate != null) {
            delegate.showTencentProgram(item);
        }
    }

    @Override
    public void showPrograms(List<Program> data) {
        if (delegate != null) {
            delegate.showPrograms(data);
        }
    }

    @Override
    public void showContent(Content content) {
        if (delegate != null) {
            delegate.showContent(content);
        }
    }

    @Override
    public void setContent(Content mContent) {
        if (delegate != null) {
            delegate.setContent(mContent);
        }
    }

    @Override
    public void setTencentContent(TencentPs tencentPs) {
        if (delegate != null) {
            delegate.setTencentContent(tencentPs);
        }
    }
}
