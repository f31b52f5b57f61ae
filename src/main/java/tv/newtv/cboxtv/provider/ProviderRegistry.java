package tv.newtv.cboxtv.provider;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;

import tv.newtv.cboxtv.v2.provider.impl.UserCenterProvider;

/**
 * Providers keyed by canonical class name. Every lookup returns null until init has registered
 * something.
 */
public final class ProviderRegistry {

  private static LinkedHashMap<String, KeyedProvider> providers;

  /**
   * 通过此方法获取对应的 Provider
   * @param tClass Class
   * @param <T> Provider 类型
   * @return null 或者 Provider
   */
  @Nullable
  @SuppressWarnings("unchecked")
  public static <T> T getProvider(Class<? extends KeyedProvider> tClass) {
    // A provider is found only if its getKey returns exactly this canonical name. The cast to T is
    // unchecked, so T must match the stored type.
    String vmKey = tClass.getCanonicalName();
    if (null == providers || !providers.containsKey(vmKey)) return null;
    return (T) ProviderRegistry.providers.get(vmKey);
  }

  /**
   * 初始化 各个 Provider 进行注册
   * @param context 上下文
   */
  public static void init(Context context) {
    register(new UserCenterProvider(context));
  }

  private static void register(KeyedProvider provider) {
    if (null == provider) return;
    if (null == providers) providers = new LinkedHashMap<>();
    // A provider with an existing key replaces the earlier one.
    providers.put(provider.getKey(), provider);
  }
}
