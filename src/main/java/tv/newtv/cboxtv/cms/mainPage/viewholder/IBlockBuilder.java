package tv.newtv.cboxtv.cms.mainPage.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renrofen.bean.AdBeanV2;
import com.renrofen.cms.bean.Page;

import tv.newtv.cboxtv.cms.mainPage.PageConfig;

/**
 * H is the holder type the builder creates and binds. In BlockBuilderV2, the values returned by
 * getItemViewType are the same types that onCreateViewHolder switches on. build is then called
 * with one Page per holder.
 */
public interface IBlockBuilder<H> {
    /**
     * 创建栏目布局
     *
     * @param parent 父布局
     * @param type 布局号
     * @return 栏目布局
     */
    public H onCreateViewHolder(@NonNull ViewGroup parent, int type);

    /**
     * 创建列表栏目布局
     *
     * @param parent 父布局
     * @param type 布局号
     * @return 栏目布局
     */
    public H onCreateListViewHolder(@NonNull ViewGroup parent, int type);

    /*
     * 绑定栏目布局
     * @param page 栏目对象
     * @param viewHolder 栏目布局
     * @param position 栏目所在位置
     *
     */
    void build(Page page, H viewHolder, int position, PageConfig pageConfig, boolean needUpdate);

    /**
     * 获取一个item的类型
     *
     * @param position 栏目位置
     * @param page 栏目对象
     * @return 布局类型
     */
    int getItemViewType(int position, Page page);

    void processOpenCell(String type, Object data);

    boolean processOpenCellAd(AdBeanV2 data);

    /**
     * 显示第一行的标题
     *
     * @param isShow 显示
     */
    void showFirstLineTitle(boolean isShow);

    void filterItem(Page page);

    /**
     * 设置Adapter数据更新的监听
     * @param listener 监听器
     */
    void setDataListener(IBlockDataListener listener);

    /**
     * 点击位置
     * @param position 位置
     */
    void setCurrentClickPosition(int position);

    void destroy();

    void setUUID(String uuid);
    void uploadOnPosterClick(Object posterId, String id, String title, Context context);
}
