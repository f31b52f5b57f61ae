/*
 * Declares the five calls through which content data reaches a view: two setters for content
 * objects, and three display calls for content, program lists and a single program.
 */
package com.renrofen.plugin.details.view;

import com.renrofen.cms.bean.Content;
import com.renrofen.cms.bean.Program;
import com.renrofen.cms.bean.TencentProgram;
import com.renrofen.cms.bean.TencentPs;

import java.util.List;

public interface ContentView {
    void setTencentContent(TencentPs tencentPs);

    void setContent(Content mContent);

    void showContent(Content content);

    /**
     * 更新展示数据
     */
    void showPrograms(List<Program> programs);

    void showTencentProgram(TencentProgram item);
}
