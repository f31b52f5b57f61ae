package tv.newtv.cboxtv.provider;

/**
 * 以键值对的形式存储 Provider
 */
public interface KeyedProvider {

  /**
   * 此方法返回的 String 为键值对中的键名，应为实现类的 getCanonicalName()
   *
   * @return Key
   */
  String getKey();

}
