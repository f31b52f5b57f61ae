/*
 * Wraps a ProgramCollectionView so that a presenter's callbacks can outlive the page without
 * calling into it. Each of the five methods checks the wrapped reference before forwarding.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

/**
 * Forwards results to the page while it is there; after clear() late results are dropped.
 */
public class ProgramCollectionViewProxy implements ProgramCollectionView {
    private ProgramCollectionView view;

    public ProgramCollectionViewProxy(ProgramCollectionView view) {
        this.view = view;
    }

    /**
     * Dropping the reference also lets the page be collected while requests that still hold the
     * proxy are running. The field is set only in the constructor, so clear cannot be undone.
     */
    public void clear() {
        view = null;
    }

    @Override
    public void onContentInfo(Content content) {
        if (view != null) view.onContentInfo(content);
    }

    @Override
    public void onTencentProgramResult(TencentProgram tencentProgram) {
        if (view != null) view.onTencentProgramResult(tencentProgram);
    }

    @Override
    public void setContent(Content content) {
        if (view != null) view.setContent(content);
    }

    @Override
    public void setTencentContent(TencentPs tencentPs) {
        if (view != null) view.setTencentContent(tencentPs);
    }

    @Override
    public void showRecommend(List<Program> list) {
        if (view != null) view.showRecommend(list);
    }
}
