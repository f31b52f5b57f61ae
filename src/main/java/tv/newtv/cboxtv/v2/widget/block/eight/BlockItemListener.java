package tv.newtv.cboxtv.v2.widget.block.eight;

/**
 * 8 楼栏目icon 点击和焦点事件监听
 */
public interface BlockItemListener {
    /**
     * 节目条目被点击
     * @param positionInBlock 位于当前楼层的哪个条目
     * @param currentType 当前第几个类别
     */
    void onItemClick(Object program,int positionInBlock,int currentType);

    /**
     * 节目条目被选中
     * @param program 节目信息
     */
    void onFocusChange(Object program,int positionInBlock,boolean hasFocus);
}
