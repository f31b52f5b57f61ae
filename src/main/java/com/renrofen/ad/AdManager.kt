/*
 * Keeps a size-capped local cache of hot ad files in step with a list fetched from a server, and
 * maps ad URLs to cached file paths. enablePreloadHotAd stores the request parameters and rebuilds
 * the local map from the save directory. On the first call only, it starts two jobs after a random
 * delay: a fetch job that runs getHotAdMsg and then removeLocalUselessAd, and a download job that
 * waits for the fetch and then runs downloadAd. Two concurrent maps are shared: mHotServerAdMsg
 * holds the latest server list and mHotLocalAdMsg holds the files on disk. getHotAdMsg and
 * downloadAd key entries by NewtvEncryption.getAdInitSignJ of the ad URL, while buildLocalAdMsg
 * takes its keys from file names.
 */
package com.renrofen.ad

import android.annotation.SuppressLint
import android.content.Context
import com.renrofen.ad.bean.HotAd
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("StaticFieldLeak")
object AdManager {
    private var mContext: Context? = null
    private var TAG = "AdManager"
    private var isAdManagerEnable = false
    private var mKey: String? = null
    private var mDeviceId = ""
    private var mAppkey = ""
    private var mChanelcode = ""
    private var mMac = ""
    private var mUrl = "https://api.adserver.example/"
    private var mLocalSavePath = ""
    /**
     * Cache cap in bytes: 20 * 1024 * 1024 = 20,971,520. downloadAd compares the summed fileSize
     * of the local entries against it before each download.
     */
    private var mMaxLocalSize = 20 * 1024 * 1024//20M
    private val mHotServerAdMsg = ConcurrentHashMap<String, HotAd>()//从服务器侧获取当前最新的热门广告物料的信息
    internal val mHotLocalAdMsg: ConcurrentHashMap<String, HotAd> = ConcurrentHashMap()//本地缓存的热门广告物料的信息
    /**
     * Set once by enablePreloadHotAd, so later calls start no second fetch or download job.
     */
    internal var isLocalHotAdFetchThreadStart = false
    internal var isLocalHotAdDownloadThreadStart = false
    /**
     * Kept so the download job can join it and start only after the fetch and cleanup finish.
     */
    private var hotAdFetchJob: Job? = null
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())


    /**
     * 遍历localSavePath，建立mHotLocalAdMsg
     */
    private fun buildLocalAdMsg(dirPath: String) {
        ADLog.i("buildLocalAdMsg dirPath: $dirPath")
        val dir = File(dirPath)
        if (dir.isDirectory) {
            // listFiles returns null on an I/O error, and an empty or missing directory leaves the
            // map unchanged.
            if (null != dir.listFiles() && dir.listFiles().isNotEmpty()) {
                val files = File(dirPath).listFiles()
                for (file in files) {
                    // File names follow ad_<key>.<type>. For ad_abc.mp4 the key is abc (from index
                    // 3 up to the last dot) and the type is mp4. Each entry is built from key,
                    // size, type and path, with empty strings in the other two slots.
                    val key = file.name.substring(3, file.name.lastIndexOf('.'))
                    val type = file.name.substring(file.name.lastIndexOf('.') + 1)
                    val fileSize = file.length()
                    val path = file.absolutePath

                    mHotLocalAdMsg[key] = HotAd("", key, "", fileSize, type, path)
                }
            }
        }
        ADLog.i("buildLocalAdMsg  mHotLocalAdMsg: $mHotLocalAdMsg")
    }

    /**
     * Downloads at most one missing ad per call: the first server entry whose key is absent
     * locally. The success callback calls downloadAd again, so ads arrive one after another until
     * all are local, the cap is reached, or a request or MD5 check fails.
     */
    internal fun downloadAd() {
        ADLog.d("into downloadAd, mHotLocalAdMsg: $mHotLocalAdMsg")
        var adNeedtodownload: HotAd? = null
        for (key in mHotServerAdMsg.iterator()) {
            if (!mHotLocalAdMsg.containsKey(key.key)) {
                adNeedtodownload = key.value
                break
            }
        }
        ADLog.i("adNeedtodownload: $adNeedtodownload")
        adNeedtodownload ?: return
        var totalLocalSize = 0L
        for (i in mHotLocalAdMsg.iterator()) {
            totalLocalSize += i.value.fileSize
        }
        ADLog.d("totalLocalSize: $totalLocalSize")
        // The cap is checked before the download, so one file can push the total past it. With
        // 20,000,000 bytes cached, a 5 MB ad is still fetched, and the next call stops here.
        if (totalLocalSize >= mMaxLocalSize) {
            ADLog.i("do not download ad, because the cache limit ($totalLocalSize" + "B) has been reached ")
            return
        }

        // The final name ad_<urlMD5>.<type> is the pattern buildLocalAdMsg parses back on the next
        // start.
        val fileRealName = File(mLocalSavePath + "/ad_" + adNeedtodownload.urlMD5 + "." + adNeedtodownload.type)
        try {
            val call = AdRequest.adRetro.downloadFileWithUrlSync(adNeedtodownload.url)

            // Data is written to a temp file first, so a partial file never sits under a final
            // name. All ads of one type share this temp path.
            val fileTemp = File(mLocalSavePath + "/ad_temp." + adNeedtodownload.type)

            // enqueue is asynchronous: downloadAd returns at once and the callbacks run later.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    try {
                        ADLog.i("need to download total size: ${response.body()?.contentLength()}")
                        // A null body ends the callback without writing or cleanup, which also
                        // stops the download chain.
                        val inputStream = response.body()?.byteStream() ?: return
                        inputStream.use {
                            FileOutputStream(fileTemp).use { fos ->
                                val buffer = ByteArray(1024)
                                var len: Int = inputStream.read(buffer)
                                while (len != -1) {
                                    fos.write(buffer, 0, len)
                                    fos.flush()
                                    len = inputStream.read(buffer)
                                }
                                fos.flush()
                            }
                        }
                        ADLog.d("download ad success")
                        ADLog.d("EncryptUtils.getFileMD5(file.absolutePath):" + EncryptUtils.getFileMD5(fileTemp.absolutePath))
                        // Only a file whose MD5 matches the server's value is renamed and
                        // recorded. Otherwise the temp file is deleted and no further download
                        // starts.
                        if (EncryptUtils.getFileMD5(fileTemp.absolutePath).equals(adNeedtodownload.fileMD5)) {
                            fileTemp.renameTo(fileRealName)
                            adNeedtodownload.fileSize = fileRealName.length()
                            adNeedtodownload.path = fileRealName.absolutePath
                            // This uses the same key as getHotAdMsg, so the next downloadAd sees
                            // this ad as present and moves on to the next one.
                            mHotLocalAdMsg[NewtvEncryption.getAdInitSignJ(adNeedtodownload.url)] = adNeedtodownload
                            downloadAd()
                        } else if (fileTemp.exists()) {
                            ADLog.d("fileTemp:$fileTemp is not intact，delete！")
                            fileTemp.delete()
                        }
                        ADLog.i("download ad success, mHotLocalAdMsg refresh to: $mHotLocalAdMsg")
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                        if (fileTemp.exists()) {
                            ADLog.d("fileTemp:$fileTemp is not intact，delete！")
                            fileTemp.delete()
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                        if (fileTemp.exists()) {
                            ADLog.d("fileTemp:$fileTemp is not intact，delete！")
                            fileTemp.delete()
                        }
                    }
                }

                // A failed request is only logged, and the chain stops until downloadAd is called
                // again.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    ADLog.d("download ad failed, t: ${t.message}")
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * This is a blocking call. It returns -5 if the request throws, -1 for a null body or null
     * hot_materials (the server map is left unchanged), and 0 otherwise.
     */
    internal fun getHotAdMsg(): Int {
        // Time is in seconds, and the sign covers the literal string deviceId+time, for example
        // abc+100 for device abc at second 100.
        val time: Long = System.currentTimeMillis() / 1000
        val mSign: String = NewtvEncryption.getAdInitSignJ("$mDeviceId+$time")

        val body = try {
            val call = AdRequest.adRetro.getHotMsg(mUrl, mDeviceId, mAppkey, mChanelcode, mMac, time, mSign, "hotmaterial")
            call.execute().body()
        } catch (e: Exception) {
            e.printStackTrace();
            return -5
        }

        ADLog.d("getHotAdMsg: $body")

        if (null == body || null == body.hot_materials) {
            return -1
        }
        // The server map is cleared only after a non-null list arrives, so a failed fetch keeps
        // the previous list.
        mHotServerAdMsg.clear()
        for (bean in body.hot_materials) {
            // The type is the text after the last dot of the URL, so a.mp4 gives mp4. Size and
            // path stay empty until the ad is downloaded.
            val type = bean.url.substring(bean.url.lastIndexOf('.') + 1)
            val key = NewtvEncryption.getAdInitSignJ(bean.url)
            val hotAd = HotAd(bean.url, key, bean.md5, 0L, type, "")
            mHotServerAdMsg[key] = hotAd
        }
        ADLog.i("HotServerAdMsg: $mHotServerAdMsg")
        return 0
    }

    /**
     * Drops every local entry whose key is not in the current server list and deletes its file.
     * ConcurrentHashMap's iterator tolerates removal during the loop. It is called only after a
     * successful fetch, because an empty server map would clear the whole cache.
     */
    internal fun removeLocalUselessAd() {
        for (key in mHotLocalAdMsg.iterator()) {
            if (!mHotServerAdMsg.containsKey(key.key)) {
                mHotLocalAdMsg.remove(key.key)
                if (File(key.value.path).exists()) {
                    File(key.value.path).delete()
                }
            }
        }
        ADLog.i("removeLocalUselessAd, mHotLocalAdMsg refresh to: $mHotLocalAdMsg")
    }


    /**
     * 初始化广告服务
     *
     * &#064;return 0：正常
     * <br></br>-2: 获取本地广告路径失败
     */
    @SuppressLint("StaticFieldLeak")
    @Synchronized
    fun enablePreloadHotAd(context: Context, deviceId: String, appkey: String, channelcode: String, mac: String, url: String, path: String): Int {
        mContext = context
        mDeviceId = deviceId
        mAppkey = appkey
        mChanelcode = channelcode
        mMac = mac
        mUrl = url
        mLocalSavePath = path

        // An existing directory is scanned to rebuild the local map. A missing one is created with
        // mkdir, which makes one level only, and a failure returns -2.
        val file = File(path)
        if (file.exists()) {
            buildLocalAdMsg(mLocalSavePath)
        } else {
            if (!file.mkdir()) {
                ADLog.e("make dir error: $path")
                return -2
            }
        }

        // A random delay from 0 to just under 300000 ms (up to five minutes), shared by both jobs.
        val startDelay = Random.nextLong(0, 300000)
        ADLog.d("startDelay: $startDelay")

        // Each job runs once per process. The download job waits for the fetch job, so the
        // server map is filled before downloadAd runs.
        if (!isAdManagerEnable) {
            if (!isLocalHotAdFetchThreadStart) {
                isLocalHotAdFetchThreadStart = true
                hotAdFetchJob = coroutineScope.launch {
                    delay(startDelay)
                    if (getHotAdMsg() == 0) {
                        removeLocalUselessAd()
                    }
                }
            }
            if (!isLocalHotAdDownloadThreadStart) {
                isLocalHotAdDownloadThreadStart = true
                GlobalScope.launch {
                    delay(startDelay)
                    hotAdFetchJob?.join()
                    // If the fetch failed, the server map is unchanged (empty on the first run),
                    // and downloadAd returns without downloading.
                    downloadAd()
                }
            }

        }
        // This is also set on repeat calls. Those calls still update the stored parameters and
        // rescan the directory, but they start no jobs.
        isAdManagerEnable = true
        return 0
    }

    /**
     * 返回值：
     * 1、非""：存在本地已经下载的可供使用
     * 2、null:不存在本地已经下载的可供使用
     *
     */
    fun getLocalAd(url: String): String? {
        // Hashes the URL to the same key the download path uses. It returns the stored path only
        // if that file still exists. An entry whose file was removed from disk yields null but
        // stays in the map.
        val adKey = NewtvEncryption.getAdInitSignJ(url)
        val localPath = mHotLocalAdMsg[adKey]?.path
        if (localPath != null && File(localPath).exists()) {
            ADLog.i("getLocalAd url:$url,path:${mHotLocalAdMsg[adKey]?.path}")
            return mHotLocalAdMsg[adKey]?.path
        }
        return null
    }

}
