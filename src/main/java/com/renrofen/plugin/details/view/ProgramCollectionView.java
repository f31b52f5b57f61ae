package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

/**
 * The programme-collection page as its presenter sees it: the playing episode's own details, the
 * content set it belongs to, and the configured recommendation row.
 */
public interface ProgramCollectionView {

    void onContentInfo(Content content);

    void onTencentProgramResult(TencentProgram tencentProgram);

    void setContent(Content content);

    void setTencentContent(TencentPs tencentPs);

    void showRecommend(List<Program> list);
}
