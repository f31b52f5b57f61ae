package tv.newtv.cboxtv.cms.mainPage.viewholder;

/*
 * 接口默认实现类
 */

public final class IBlockBuilderDefaults {
    /**
     * 默认不处理点击位置
     * @param position 位置
     */
    public static void setCurrentClickPosition(IBlockBuilder builder, int position) {
    }
}
