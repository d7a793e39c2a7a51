/*
 * Lets a view be dragged and, on release, snapped to one side of the screen. onInterceptTouchEvent
 * records the starting state on ACTION_DOWN and takes over the gesture once the finger passes the
 * touch slop. onTouchEvent then moves the view on each move and snaps it on up or cancel, reading
 * the initial fields recorded at the down event. Each event uses window mode, moving x and y
 * through updateViewLayout, only when windowManager and windowLayoutParams are both non-null.
 * Otherwise it edits the margins of floatingParams.
 */
package ai.calvalia.common.floatwindow.view

import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import floatsupport.ConnectionState
import floatsupport.ExecuteContinuation
import floatsupport.ScriptBuilder
import logging.Logger
import kotlin.math.abs

/**
 * 可移动布局基类：支持拖动、吸附到屏幕左/右边缘（与 WindowManager 悬浮窗兼容）。
 *
 * 支持两种使用方式：
 * - **WindowManager 悬浮窗**：设置 [windowManager] 与 [windowLayoutParams]，
 *   拖动由 WindowManager.updateViewLayout 完成。
 * - **普通 View**：直接作为子 View 加入 Activity 布局树即可，本类会根据拖动更新自身的 LayoutParams。
 */
open class MoveableLayout(context: Context) : FrameLayout(context) {

    /**
     * Computed on the first move test, reading the slop scaled for this view's context.
     */
    private val touchSlopLazy: Lazy<Int> = lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }

    /** 本次触摸序列中拖动开始时的悬浮窗 X（WindowManager 坐标系） */
    private var initialWindowX: Int = 0
    /** 本次触摸序列中拖动开始时的悬浮窗 Y（WindowManager 坐标系） */
    private var initialWindowY: Int = 0

    /** 拖动开始时的 marginEnd（代码添加时使用），用于与手指位移计算新 margin */
    private var initialMarginEnd: Int = 0
    /** 拖动开始时的 topMargin（代码添加时使用） */
    private var initialMarginTop: Int = 0

    /** 拖动开始时的手指 rawX，用于计算位移 */
    private var initialTouchX: Float = 0f
    /** 拖动开始时的手指 rawY，用于计算位移 */
    private var initialTouchY: Float = 0f

    /** 是否已进入拖动状态（区分点击与拖动） */
    private var isDragging: Boolean = false
    private val touchSlop get() = this.touchSlopLazy.value

    /**
     * Window mode applies only when both windowManager and windowLayoutParams are non-null.
     * Otherwise dragging edits floatingParams below.
     */
    var windowManager: WindowManager? = null
    var windowLayoutParams: WindowManager.LayoutParams? = null

    /**
     * The params view mode reads and writes, set by whoever adds this view to its parent. They
     * are separate from the View's own layout params, and view-mode drags do nothing while null.
     */
    var floatingParams: FrameLayout.LayoutParams? = null

    /** 当前吸附的边缘（左/右），供收纳逻辑与动画使用 */
    var edge: ConnectionState =
        ScriptBuilder

    /**
     * 拦截子 View 的触摸，识别拖动起始。
     * 未超过 touchSlop 时不拦截，子 View 的点击仍可触发。
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only the fields for the current mode are refreshed. The other mode's fields keep
                // values from an earlier gesture and are not read during this one.
                if (windowManager != null && windowLayoutParams != null) {
                    // WindowManager 模式：记录悬浮窗当前 x/y 与手指位置
                    val params: WindowManager.LayoutParams? = windowLayoutParams
                    this.initialWindowX = params?.run { x } ?: 0
                    this.initialWindowY = params?.run { y } ?: 0
                } else {
                    // 普通 View 模式：记录 marginEnd / topMargin
                    initialMarginEnd = (floatingParams)?.run { marginEnd } ?: 0
                    initialMarginTop = (floatingParams)?.run { topMargin } ?: 0
                }
                this.initialTouchX = ev.rawX
                this.initialTouchY = ev.rawY
                // Reset on every down event because, once this method has returned true, the
                // framework stops calling it until the next gesture. As a result, the UP branch
                // below never runs after a drag.
                isDragging = false

                Logger.log(
                    "MoveableLayout",
                    "onInterceptTouchEvent: ACTION_DOWN, initialX: $initialWindowX, initialY: $initialWindowY, initialTouchX: $initialTouchX, initialTouchY: $initialTouchY"
                )
            }

            MotionEvent.ACTION_MOVE -> {
                if (isDragging) return super.onInterceptTouchEvent(ev)

                Logger.log("MoveableLayout", "onInterceptTouchEvent: ACTION_MOVE")
                // Distances use raw screen coordinates, so they are not affected by this view
                // moving under the finger.
                val dx = abs(ev.rawX - this.initialTouchX)
                val dy = abs(ev.rawY - this.initialTouchY)
                // Either axis alone can start a drag. For example, with a slop of 8 px, a move of
                // 3 px right and 9 px down passes.
                if (dx > this.touchSlop || dy > this.touchSlop) {
                    isDragging = true
                    Logger.log(
                        "MoveableLayout",
                        "onInterceptTouchEvent: ACTION_MOVE, true"
                    )
                    // 拦截事件，后续 ACTION_MOVE/UP 会到达本 View 的 onTouchEvent
                    return true
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Logger.log("MoveableLayout", "onInterceptTouchEvent: ACTION_UP")
                isDragging = false
            }
        }
        // Below the slop, and on down and up events, the default result leaves the event with the
        // children, so taps on them still work.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 拖动过程：根据手指位移更新悬浮窗或 View 的 margin/position。
     * ACTION_UP 时根据最终位置吸附到最近边缘。
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                Logger.log("MoveableLayout", "onTouchDown")
            }

            MotionEvent.ACTION_MOVE -> {
                Logger.log("MoveableLayout", "onTouchMove")
                // This is the negation of the window-mode test in onInterceptTouchEvent, so both
                // methods pick the same mode as long as neither field changes during a drag.
                if (windowManager == null || windowLayoutParams == null) {
                    // 普通 View 模式：直接修改本 View 的 LayoutParams
                    val params: FrameLayout.LayoutParams? = floatingParams
                    // The new margins are offsets from the starting values and are not accumulated
                    // per event. For example, a starting marginEnd of 100 with the finger moving
                    // from rawX 500 to 560 gives marginEnd 40. A starting topMargin of 20 with the
                    // finger moving from rawY 300 to 350 gives 70.
                    if (params != null) {
                        Logger.log(
                            "MoveableLayout",
                            "onTouchMove: initialX: $initialWindowX, initialY: $initialWindowY"
                        )
                        // 手指右移 -> marginEnd 减小
                        params.marginEnd = initialMarginEnd + (initialTouchX - event.rawX).toInt()
                        // 手指下移 -> margin 增大
                        params.topMargin = initialMarginTop + (event.rawY - initialTouchY).toInt()
                        Logger.log(
                            "MoveableLayout",
                            "onTouchMove: ${params.marginEnd}, ${params.topMargin}"
                        )
                        // From the first move onward, this also makes floatingParams this view's
                        // own layout params.
                        setLayoutParams(params)
                        requestLayout()
                    }
                } else {
                    // WindowManager 模式：修改悬浮窗位置再 updateViewLayout
                    val params: WindowManager.LayoutParams? = windowLayoutParams
                    if (params != null) {
                        // 手指右移（rawX 增大）-> x 减小。手指下移（rawY 增大）-> y 增大
                        params.x = this.initialWindowX - (event.rawX - this.initialTouchX).toInt()
                        params.y = this.initialWindowY + (event.rawY - this.initialTouchY).toInt()
                        Logger.log(
                            "MoveableLayout",
                            "onTouchMove: ${params.x}, ${params.y}"
                        )
                        // The non-null assertion holds because this branch runs only after both
                        // fields tested non-null.
                        windowManager!!.updateViewLayout(this, params)
                    }
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                Logger.log("MoveableLayout", "onTouchUp")
                // 松手时吸附到最近的左/右边缘
                val displayWidth: Int = context.resources.displayMetrics.widthPixels
                if (windowManager != null && windowLayoutParams != null) {
                    // WindowManager 模式：根据 x 与屏幕中线比较决定吸附边
                    val params: WindowManager.LayoutParams? = windowLayoutParams
                    if (params != null) {
                        // Parsed as (displayWidth / 2) - width using integer division. For
                        // example, a 1080 px screen and a 200 px view give 340, so x 300 snaps to
                        // 0 and x 400 snaps to 880.
                        val center = displayWidth / 2-width
                        if (params.x < center) {
                            // 靠左：x 设为 0
                            params.x = 0
                            // In both modes, edge becomes ScriptBuilder when the position snaps to
                            // 0 and ExecuteContinuation otherwise.
                            this.edge = ScriptBuilder
                        } else {
                            // 靠右：x 设为屏幕宽度减去自身宽度（窗口不超出右边）
                            params.x = displayWidth - width
                            this.edge = ExecuteContinuation
                        }
                        Logger.log(
                            "MoveableLayout",
                            "snapToEdge: ${params.x}, width: $width"
                        )
                        windowManager!!.updateViewLayout(this, params)
                    }
                } else {
                    // 普通 View 模式：根据 marginEnd 决定吸附边
                    val params: FrameLayout.LayoutParams? = floatingParams
                    if (params != null) {
                        // Unlike window mode, this compares against half the screen width without
                        // subtracting width. For example, on a 1080 px screen a 200 px view with
                        // marginEnd 600 snaps to 880, and one with marginEnd 500 snaps to 0.
                        if (params.marginEnd < displayWidth / 2) {
                            params.marginEnd = 0
                            this.edge = ScriptBuilder
                        } else {
                            params.marginEnd = displayWidth - width
                            this.edge = ExecuteContinuation
                        }
                        setLayoutParams(params)
                        requestLayout()
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
