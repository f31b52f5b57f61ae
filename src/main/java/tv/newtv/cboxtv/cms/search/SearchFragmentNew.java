/*
 * A ContentFragment that puts a blank Page at the front of each page result it receives before
 * passing the result to the base class.
 */
package tv.newtv.cboxtv.cms.search;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renrofen.cms.bean.ModelResult;
import com.renrofen.cms.bean.Page;

import java.util.ArrayList;
import java.util.List;

import tv.newtv.cboxtv.cms.mainPage.view.ContentFragment;

public class SearchFragmentNew extends ContentFragment {

    public SearchFragmentNew() {
    }
    /**
     * Arguments go through the overridden setArguments below.
     */
    public static SearchFragmentNew newInstance(Bundle bundle){
        SearchFragmentNew searchFragment = new SearchFragmentNew();
        searchFragment.setArguments(bundle);
        return  searchFragment;
    }
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (TextUtils.isEmpty(contentId)){
            List<Page> pages = new ArrayList<>();
            Page searchPage = new Page();
            pages.add(searchPage);
        }
    }

    @Override
    public void onPageResult(@Nullable ModelResult<List<Page>> model) {
        Page searchPage = new Page();
        if (model!=null){
            // A null data list is replaced with an empty one so the blank page can still be
            // inserted; a null model is passed on unchanged.
            if (model.getData()==null){
                model.setData(new ArrayList<>());
            }
            // Index 0 places the blank page ahead of all loaded blocks.
            model.getData().add(0,searchPage);
        }
        super.onPageResult(model);
    }
}
