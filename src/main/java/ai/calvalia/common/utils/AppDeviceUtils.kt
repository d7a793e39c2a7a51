/*
 * Caches a device ID and a map of device facts in private companion fields, so both companion
 * instances and the static forwarders share one cache. fetchDeviceId resolves an ID in order: the
 * stored value, then null without an app context, then a random UUID when IdProvider is
 * unsupported, else a request handed to IdProvider. initDeviceInfo waits for an ID attempt before
 * filling the info cache. The icon helpers turn a package icon into a Bitmap and upload it.
 * isSimilarBitmap compares equal-sized bitmaps by sampled color distance.
 */
package ai.calvalia.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.WindowManager
import androidx.core.content.pm.PackageInfoCompat
import core.IdProvider
import logging.Logger
import app.monitor.module.Reply
import app.network3.ImageUploader
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 设备工具类，提供获取设备ID和设备信息的功能
 */
class AppDeviceUtils {

    /**
     * 异步获取设备ID
     * 如果缓存不存在，会先获取设备ID再返回
     * @param callback 回调函数，接收设备ID字符串作为参数
     */
    @Synchronized
    fun getDeviceIdAsync(callback: (String?) -> Unit) {
        val deviceId = cachedDeviceId
        if (deviceId == null) {
            // 获取到设备ID后写入缓存再回调
            fetchDeviceId { id ->
                cachedDeviceId = id
                // A null id is stored too, which leaves the cache empty, so the next call fetches
                // again.
                callback(id)
            }
        } else {
            callback(deviceId)
        }
    }

    /**
     * 挂起直到获取到设备ID，然后收集设备信息
     */
    suspend fun initDeviceInfo() {
        // Only completion matters here, and the id is discarded. If the callback never fires, the
        // coroutine stays suspended. getDeviceInfo is then called only to fill cachedDeviceInfo.
        suspendCoroutine<Unit> { continuation ->
            instance.getDeviceIdAsync { continuation.resume(Unit) }
        }
        getDeviceInfo()
    }

    /**
     * 获取设备信息，包含品牌、型号、系统版本、屏幕等信息
     * 如果缓存不存在，会先收集设备信息再返回
     * @return 设备信息映射，包含品牌、型号、系统版本、屏幕等信息
     */
    @Synchronized
    fun getDeviceInfo(): Map<String, String>? {
        // collectDeviceInfo returns null without an app context, so a failed collection is not
        // cached and is retried on the next call.
        if (cachedDeviceInfo == null) {
            cachedDeviceInfo = collectDeviceInfo()
        }
        return cachedDeviceInfo
    }

    /**
     * Returns null when the icon cannot be loaded or the upload throws; otherwise it returns what
     * uploadBitmap gives.
     */
    suspend fun uploadAppIcon(context: Context, packageName: String): String? {
        val bitmap = loadAppIcon(context, packageName) ?: return null
        return try {
            ImageUploader.uploadBitmap("app_icon", bitmap, Bitmap.CompressFormat.WEBP)
        } catch (e: Exception) {
            Logger.error("PackageUtils", "fail to upload app icon", e)
            null
        }
    }

    companion object {
        /**
         * These are two separate objects, but the caches live in this companion, so both see the
         * same ID and info.
         */
        val instance: AppDeviceUtils = AppDeviceUtils()
        val packageUtilsInstance: AppDeviceUtils = AppDeviceUtils()

        /** Static forms of the instance's calls, as most callers write them. */
        fun getDeviceIdAsync(callback: (String?) -> Unit) = instance.getDeviceIdAsync(callback)

        fun getDeviceInfo(): Map<String, String>? = instance.getDeviceInfo()

        /**
         * The rename is needed because a plain getter would be getDeviceInfo() and would clash on
         * the JVM with the companion function of the same signature.
         */
        @get:JvmName("deviceInfo")
        val deviceInfo: Map<String, String>? get() = instance.getDeviceInfo()
        /** The stored debug_enabled flag, read once (ProfileFragment, DebugToggleListener). */
        var cachedFlag: Boolean? = null
        // 缓存设备ID
        private var cachedDeviceId: String? = null
        // 缓存设备信息
        private var cachedDeviceInfo: Map<String, String>? = null

        /**
         * 比较两个设备图片的相似度
         * @param bitmap1 第一张图片
         * @param bitmap2 第二张图片
         * @param f 相似度阈值
         * @return 两个图片是否相似
         */
        fun isSimilarBitmap(bitmap1: Bitmap, bitmap2: Bitmap, f: Float): Boolean {
            // Bitmaps of different sizes are never similar, whatever the threshold.
            if (bitmap1.width != bitmap2.width || bitmap1.height != bitmap2.height) return false

            val width = bitmap1.width
            val height = bitmap1.height

            // 分块大小
            val blockSize = 256

            var totalDiff = 0.0
            var pixelCount = 0

            // 以块为单位遍历图像
            for (y in 0 until height step blockSize) {
                for (x in 0 until width step blockSize) {
                    // 计算当前块的大小
                    val currentBlockWidth = minOf(blockSize, width - x) as Int
                    val currentBlockHeight = minOf(blockSize, height - y) as Int

                    // 获取当前块的像素
                    val bitmap1Array = IntArray(currentBlockWidth * currentBlockHeight)
                    val bitmap2Array = IntArray(currentBlockWidth * currentBlockHeight)
                    // Using the tile width as stride packs each tile row by row, which matches the
                    // index computed below.
                    bitmap1.getPixels(bitmap1Array, 0, currentBlockWidth, x, y, currentBlockWidth, currentBlockHeight)
                    bitmap2.getPixels(bitmap2Array, 0, currentBlockWidth, x, y, currentBlockWidth, currentBlockHeight)

                    for (i in 0 until currentBlockHeight) {
                        if (y + i >= height) break
                        for (j in 0 until currentBlockWidth) {
                            if (x + j >= width) break

                            // 每隔四个像素检查一次
                            if (j % 4 == 0 && i % 4 == 0) {
                                // 使用一维数组索引访问像素值
                                val index = i * currentBlockWidth + j
                                val pixel1 = bitmap1Array[index]
                                val pixel2 = bitmap2Array[index]

                                // 提取RGB分量
                                val r1 = android.graphics.Color.red(pixel1)
                                val g1 = android.graphics.Color.green(pixel1)
                                val b1 = android.graphics.Color.blue(pixel1)

                                val r2 = android.graphics.Color.red(pixel2)
                                val g2 = android.graphics.Color.green(pixel2)
                                val b2 = android.graphics.Color.blue(pixel2)

                                // 计算欧几里得距离
                                val colorDiff = sqrt((r1 - r2).toDouble().pow(2) + (g1 - g2).toDouble().pow(2) + (b1 - b2).toDouble().pow(2)
                                )

                                // 归一化差异到 [0, 1] 范围 (最大差异为 sqrt(3 * 255^2))
                                totalDiff += colorDiff / sqrt(3 * 255.0.pow(2))
                                pixelCount++
                            }
                        }
                    }
                }
            }

            // 计算平均差异
            val avgDiff = if (pixelCount > 0) totalDiff / pixelCount else 0.0
            Logger.debug("DIFF", "llm avgDiff: $avgDiff")
            // 如果平均差异小于或等于阈值，则认为图像相似
            return avgDiff <= f
        }

        /**
         * 加载应用图标
         * @param context 应用上下文
         * @param packageName 包名
         * @return 应用图标的Bitmap对象，如果获取失败则返回null
         */
        fun loadAppIcon(context: Context, packageName: String): Bitmap? {
            // 获取应用图标的Drawable
            val iconDrawable = try {
                // A package that is not installed is logged and yields null instead of throwing.
                context.packageManager.getApplicationIcon(packageName)
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.error("PackageUtils", "fail to get application icon", e)
                null
            } ?: return null

            // 根据Drawable的类型转换为Bitmap
            return if (iconDrawable is BitmapDrawable) {
                iconDrawable.bitmap
            } else {
                // 对于非位图Drawable，创建新的Bitmap并绘制
                Bitmap.createBitmap(
                    iconDrawable.intrinsicWidth,
                    iconDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                ).also { bitmap ->
                    // 设置Drawable的边界并绘制到Canvas中
                    iconDrawable.setBounds(0, 0, iconDrawable.intrinsicWidth, iconDrawable.intrinsicHeight)
                    val canvas = android.graphics.Canvas(bitmap)
                    iconDrawable.draw(canvas)
                }
            }
        }

        fun collectDeviceInfo(): LinkedHashMap<String, String>? {
            // Without an app context this returns null, and getDeviceInfo then leaves its cache
            // empty.
            if (AppInfoHelper.appContext == null) return null
            // LinkedHashMap keeps the keys in insertion order: brand, model, sdk_version,
            // os_version, screen, density, app_version_name, app_version_code.
            val info = LinkedHashMap<String, String>()
            info["brand"] = Build.BRAND!! // 设备品牌
            info["model"] = Build.MODEL!! // 设备型号
            info["sdk_version"] = Build.VERSION.SDK_INT.toString() // SDK版本号
            info["os_version"] = Build.VERSION.RELEASE!! // 操作系统版本
            // Width comes from resource display metrics while height comes from the window
            // manager, so the two may be measured differently.
            val screenWidth = AppInfoHelper.appContext!!.resources.displayMetrics.widthPixels
            var screenHeight: Int = 0
            val windowManager = AppInfoHelper.appContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // API 30 and later read the current window bounds; older versions read the default
            // display's real size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                screenHeight = windowMetrics.getBounds().height()
            } else {
                val point = Point()
                windowManager.getDefaultDisplay().getRealSize(point)
                screenHeight = point.y
            }

            val density = AppInfoHelper.appContext!!.resources.displayMetrics.densityDpi
            info["screen"] = "${screenWidth}x$screenHeight" // 屏幕宽高
            info["density"] = density.toString() // 屏幕密度
            val versionInfo = AppInfoHelper.appContext!!.packageManager.getPackageInfo(AppInfoHelper.appContext!!.packageName, 0)
            info["app_version_name"] = versionInfo.versionName!!
            // PackageInfoCompat yields the long version code on every API level, and it is stored
            // as a decimal string.
            info["app_version_code"] = PackageInfoCompat.getLongVersionCode(versionInfo).toString()
            return info
        }

        /**
         * 获取设备ID，用于唯一标识设备
         * 首先尝试从本地存储获取，如果没有则尝试通过设备ID服务获取或使用随机UUID作为备选方案
         * @param callback 获取设备ID后的回调函数
         */
        fun fetchDeviceId(callback: (String?) -> Unit){
            // 首先尝试从本地存储获取设备ID
            val deviceId = Ref.ObjectRef<String?>()
            // The stored device_id is used only when it is non-null and non-empty, and that path
            // needs no app context.
            deviceId.element = SpUtils.getString("device_id", "")
            val storedId = deviceId.element
            if (storedId != null && storedId.isNotEmpty()) {
                callback(deviceId.element) // 如果存在直接返回
                return
            }

            // 检查应用上下文是否可用
            val appContext = AppInfoHelper.appContext ?: run {
                // 如果上下文不可用，返回null
                callback(null)
                return
            }

            // 检查设备ID服务是否可用
            if (!IdProvider.getClient(appContext).isSupported()) {
                // 如果设备ID服务不可用，使用随机UUID作为备选方案
                val fallbackId = UUID.randomUUID().toString()
                Logger.debug("DeviceUtils", "getFallbackDeviceId: $fallbackId")
                callback(fallbackId)
                return
            }

            // 通过设备ID服务异步获取设备ID
            val replyMessage = Reply(14, deviceId, callback)
            IdProvider.getClient(appContext).requestId(replyMessage)
        }
    }


}
