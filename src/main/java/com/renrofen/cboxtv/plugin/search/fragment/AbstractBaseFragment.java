package com.renrofen.cboxtv.plugin.search.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrofen.cboxtv.plugin.search.adapter.SearchResultAdapter;
import com.renrofen.cboxtv.plugin.search.custom.SearchRecyclerView;
import com.renrofen.cboxtv.plugin.search.listener.SearchResultDataInfo;
import com.renrofen.cms.bean.SubContent;
import com.renrofen.cms.contract.NewSearchContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import tv.newtv.cboxtv.jump.ActivityJumper;

/**
 * A result list of the search page. It holds the result request (c/search through
 * NewSearchPresenter): the keyword, the tab's grouping field and value, the association word in
 * suggest mode, and the page. Pages are added up and handed to onResult as one list; the next
 * page is asked for when the list is scrolled to its end and the total is not reached.
 */
public abstract class AbstractBaseFragment extends Fragment
        implements NewSearchContent.LoadingView, SearchResultAdapter.SearchHolderAction {

    /** Word id of the chosen association word. */
    public static String wordId = "";
    private static boolean suggest = false;

    public static void setSuggest(boolean isSuggest, String id) {
        suggest = isSuggest;
        wordId = id;
    }

    public SearchRecyclerView searchRecyclerView;
    /** Position of the current result, -1 for none. */
    public int currentPos = -1;
    /** 1 when the tab groups by contentType. */
    public int currentStatus = 0;
    /** The field the tab groups by; getType() is its value. */
    public String statsField = "";
    protected boolean isFirstClick = true;
    protected long clickTime = 0;
    protected long loadingTime = 0;

    private NewSearchContent.Presenter presenter;
    private String key = "";
    private boolean loading = false;
    private long requestId = -1;
    private int pageBeforeNext = -1;
    private int total = 0;
    private final ArrayList<SubContent> results = new ArrayList<>();
    private SearchResultDataInfo dataInfo;
    private ViewGroup loadingLayout;
    private View loadingImage;

    public abstract String getPageString();

    public abstract String getKeyType();

    public abstract String getType();

    public abstract String getPageSize();

    public abstract int getPageInt();

    public abstract void increasePage();

    public abstract void resetPage();

    protected abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState);

    public abstract void onResult(long requestID, ArrayList<SubContent> result, Integer total, String key);

    public abstract View findDefaultFocus();

    /** The keyword changed: what is shown belongs to the old one. */
    public abstract void inputKeyChange();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NewSearchContent.NewSearchPresenter(requireContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    public String getKey() {
        return key;
    }

    /**
     * Searches key from its first page, with the tab values as they are now.
     */
    public void setKey(String key) {
        if (!TextUtils.equals(this.key, key)) {
            this.key = key == null ? "" : key;
            inputKeyChange();
        }
        reset();
        request();
    }

    /** Forgets the pages loaded so far; a reply still on its way is then dropped. */
    public void reset() {
        resetPage();
        results.clear();
        total = 0;
        requestId = -1;
        pageBeforeNext = -1;
    }

    private void request() {
        if (presenter == null || TextUtils.isEmpty(key)) {
            loadingFinish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("keyword", key);
        params.put("page", getPageString());
        params.put("size", getPageSize());
        params.put("isLight", "1");
        if (!TextUtils.isEmpty(statsField) && !TextUtils.isEmpty(getType())) {
            params.put(statsField, getType());
        }
        if (suggest && !TextUtils.isEmpty(wordId)) {
            params.put("wordId", wordId);
        }
        requestId = presenter.search(params);
    }

    /**
     * Asks for the next page unless one is loading or all results are there.
     */
    public boolean loadNextPage() {
        if (loading || requestId == -1 || results.size() >= total) {
            return false;
        }
        pageBeforeNext = getPageInt();
        increasePage();
        request();
        return true;
    }

    /**
     * Loads the next page whenever the list shows its last item.
     */
    public void setRecycleView(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int count = layoutManager.getItemCount();
                if (count > 0 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void searchResult(long requestID, ArrayList<SubContent> result, Integer total, String searchSign) {
        if (requestID != requestId) {
            return;
        }
        pageBeforeNext = -1;
        if (getPageInt() <= 1) {
            results.clear();
        }
        if (result != null) {
            results.addAll(result);
        }
        this.total = total == null ? results.size() : total;
        onResult(requestID, new ArrayList<>(results), total, key);
        if (dataInfo != null) {
            dataInfo.updateFragmentList(this, results.isEmpty());
        }
    }

    @Override
    public void onError(@NonNull Context context, @Nullable String code, @Nullable String desc) {
        loadingFinish();
        if (pageBeforeNext != -1) {
            resetPage();
            while (getPageInt() < pageBeforeNext) {
                increasePage();
            }
            pageBeforeNext = -1;
        }
        if (dataInfo != null) {
            dataInfo.updateFragmentList(this, results.isEmpty());
        }
    }

    @Override
    public void onLoading() {
        loading = true;
        loadingTime = System.currentTimeMillis();
        if (loadingLayout != null && results.isEmpty()) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingImage != null) {
            loadingImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadingFinish() {
        loading = false;
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoadingLayout(ViewGroup layout, View image) {
        loadingLayout = layout;
        loadingImage = image;
    }

    public void attachDataInfoResult(SearchResultDataInfo info) {
        dataInfo = info;
    }

    public void onDestroyPresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * Opens the result's page; "personMore" only points at the person tab, which the subclass
     * handles.
     */
    @Override
    public void onItemClick(int position, SubContent content) {
        currentPos = position;
        if (!TextUtils.equals("personMore", content.getContentType())) {
            ActivityJumper.jump(content);
        }
    }

    @Override
    public void onFocusToTop() {
    }
}
