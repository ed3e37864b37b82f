package uts.sdk.modules.DCloudUniAdDom2

import android.app.Activity
import android.widget.FrameLayout

import io.dcloud.uniapp.UniAggregateError
import io.dcloud.uniappxv.runtime.UniNativeViewElement
import io.dcloud.uniappxv.runtime.UniNativeViewEvent
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSNumber
import io.dcloud.uts.compareTo
import io.dcloud.uts.div
import io.dcloud.uts.times
import io.dcloud.uts.toString
import io.dcloud.uts._uO

/**
 * 原生广告组件内部实现（组装层）
 *
 * 架构说明：
 * - NativeAdView：组件生命周期管理、容器初始化
 * - TemplateFeedAdImpl：Feed 广告加载与广告实例管理
 *
 * 通过 AdContainerFrameLayout 实现容器 resize 追踪。
 */
class NativeAdView(element: UniNativeViewElement) {

    // @block { element 引用
    lateinit var element: UniNativeViewElement
    // @block }

    // @block { 内部状态
    /** 是否正在加载 */
    var isLoading: Boolean = false
    // @block }

    // @block { 广告内容容器
    /** Android 原生容器 View */
    var containerView: FrameLayout? = null
    // @block }

    // @block { Feed 广告实例
    /** Feed 广告实例（容器 resize 支持） */
    private var feedAdImpl: TemplateFeedAdImpl? = null
    // @block }

    // @block { 构造
    init {
        // element must be set before bindView, which reads its activity. The feed instance is
        // created last, so size callbacks fired before then reach a null feedAdImpl and are
        // dropped.
        this.element = element
        this.bindView()
        this.feedAdImpl = TemplateFeedAdImpl(this)
    }
    // @block }

    // @block { 视图层
    /**
     * 初始化原生容器
     */
    private fun bindView() {
        val context = element.androidActivity
        // Without an activity no container is bound and containerView stays null. A later load
        // then reports -5010.
        if (context == null) return
        // 使用 AdContainerFrameLayout 追踪容器尺寸变化
        containerView = AdContainerFrameLayout(context) { width, height ->
            onContainerSizeChanged(width, height)
        }
        element.bindAndroidView(containerView!!)
    }
    // @block }

    // @block { 加载
    /**
     * 加载广告
     *
     * @param adpid - Feed 广告位 ID
     */
    fun load(adpid: String) {
        // An empty ID or an in-flight load is ignored silently. Only resetLoadState clears the
        // lock, so it must be called after each load or further loads are skipped.
        if (adpid.length == 0 || isLoading) {
            return
        }
        if (activity == null) {
            this.dispatchError(-5010, "activity is null", null)
            return
        }
        isLoading = true

        // 获取广告宽度（px），传递给 Feed 广告实例
        var adWidth: Number = 0
        val displayMetrics = UTSAndroid.getAppContext()!!.resources.displayMetrics
        if (containerView != null) {
            // Width is 0 before the first layout pass, so measuredWidth is tried next.
            adWidth = containerView!!.width
            if (adWidth.toInt() <= 0) {
                adWidth = containerView!!.measuredWidth
            }
        }
        if (adWidth <= 0) {
            // 从元素布局宽度读取 CSS px 值，转换为物理 px
            val cssWidth = element.getBoundingClientRect().width
            val density = UTSNumber.from(displayMetrics.density)
            if (cssWidth > 0 && density > 0) {
                // For example, 360 CSS px at density 2.75 gives 990 physical px.
                adWidth = cssWidth * density
            }
        }
        // Last fallback, used when the container is unlaid and the element has no width.
        if (adWidth <= 0) {
            // 使用物理屏幕宽度作为降级
            adWidth = UTSNumber.from(displayMetrics.widthPixels)
        }
        feedAdImpl?.loadAd(adpid, adWidth)
    }

    /**
     * 重置加载锁
     */
    fun resetLoadState() {
        this.isLoading = false
    }
    // @block }

    // @block { 样式桥接

    /**
     * 样式更新：高度
     */
    fun updateStyleHeight(height: Number) {
        // Width 0 skips the width property, so only height changes.
        this.updateStyleSize(0, height)
    }

    /**
     * 样式更新：宽高
     */
    fun updateStyleSize(width: Number, height: Number) {
        // DIP → logical px 转换（非正值跳过转换）
        val density = UTSNumber.from(UTSAndroid.getAppContext()!!.getResources().getDisplayMetrics().density);
        // A non-positive density gives scale 0, and the sizes are then written unconverted.
        val scale = if (density > 0) { density } else { 0 };
        var logicalW = width;
        var logicalH = height;
        if (scale > 0) {
            // For example, 990 at density 2.75 becomes 360px. Zero and negative values pass
            // through as they are.
            if (width > 0) { logicalW = width / scale } else { logicalW = width };
            if (height > 0) { logicalH = height / scale } else { logicalH = height };
        }
        // Height is always written, even when zero or negative.
        if (width > 0) {
            element.style.setProperty("width", logicalW.toString(radix = 10) + "px")
        }
        element.style.setProperty("height", logicalH.toString(radix = 10) + "px")
    }

    /**
     * 移除元素
     */
    fun remove() {
        element.remove()
    }
    // @block }

    // @block { 事件分发（组装层专用）
    /**
     * 分发 View 事件到 UniElement
     *
     * @param type 事件类型
     * @param detail 事件详情（可选）
     */
    fun dispatchEvent(type: String, detail: UTSJSONObject = _uO()) {
        val evt = UniNativeViewEvent(type, detail);
        element.dispatchEvent(evt);
    }

    /**
     * 分发错误事件（统一格式）
     */
    fun dispatchError(code: Number, message: String, detail: UniAggregateError?) {
        // Every error event carries errCode, errMsg, cause and errSubject.
        this.dispatchEvent(
            "error",
            _uO(
                "errCode" to code,
                "errMsg" to message,
                "cause" to detail,
                "errSubject" to UniError_AdComponent,
            ),
        )
    }
    // @block }

    // @block { 辅助
    /**
     * 获取当前宿主 Activity
     */
    val activity: Activity?
        get() {
            return element.androidActivity
        }
    // @block }

    // @block { 容器 Resize 追踪
    /**
     * 容器尺寸变化回调
     *
     * 通过 AdContainerFrameLayout 的 onSizeChanged 通知，
     * 将新尺寸转发给 Feed 广告实例。
     */
    fun onContainerSizeChanged(newWidth: Number, newHeight: Number) {
        feedAdImpl?.onContainerSizeChanged(newWidth, newHeight)
    }
    // @block }

    // @block { 释放资源
    /**
     * 释放资源
     */
    fun destroy() {
        // The feed instance is released before the container is emptied.
        feedAdImpl?.destroy()
        feedAdImpl = null
        containerView?.removeAllViews()
        containerView = null
    }
    // @block }

}
