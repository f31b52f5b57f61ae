package com.renrofen.plugin.special.adapter;

import android.content.Context;

import com.renrofen.cms.bean.Program;

import java.util.List;

/** The programmes of a template-18 (news) page; the panel can be hidden while the news plays. */
public class EighteenAdapter extends PosterItemAdapter {
    public boolean panelHidden;

    public EighteenAdapter(List<Program> programs, Context context) {
        this.programs = programs;
    }
}
