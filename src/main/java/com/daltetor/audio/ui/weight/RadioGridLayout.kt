/*
 * Keeps one checked id for the RadioButton children of a GridLayout and reports each change to a
 * single registered listener, with a flag that tells whether the user caused it. The hierarchy
 * listener installed in init gives every added RadioButton an id if it lacks one, plus the shared
 * checked-change listener and a click handler. Clicks go through handleClick, which applies a 500
 * ms debounce, unchecks the old button and checks the new one. Programmatic check changes are
 * wrapped in suppressUpdates so that CheckedListener ignores them, and addView adopts a child that
 * arrives already checked as the selection.
 */
package com.daltetor.audio.ui.weight

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

/**
 * 带快速点击拦截的 RadioGroup。
 *
 * 该类通过自定义监听器结合按钮点击判断与时间限制，避免用户在极端情况下多次触发选择。
 */
class RadioGridLayout @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    /** 以代码方式修改子按钮选中状态时的标记，防止循环触发。 */
    private var suppressUpdates = false
    /** 最近一次有效点击的时间戳。 */
    private var lastClickTime: Long = 0L

    /** 单次有效点击的防抖时间（毫秒）。 */
    private val debounceMillis = 500L

    /** 对外暴露的选中变化监听器接口。 */
    interface OnCheckedChangeListener {
        /**
         * 当选中的按钮发生变化时回调。
         * @param group 当前 RadioGridLayout。
         * @param checkedId 新的选中 id。
         * @param fromUser 是否由用户主动操作触发。
         */
        fun onCheckedIdChanged(group: RadioGridLayout, checkedId: Int, fromUser: Boolean)
    }

    /** 使用者注册的选中变化监听器。 */
    private var checkedListener: OnCheckedChangeListener? = null
    /** 当前选中的 id，-1 表示未选中。 */
    private var checkedId = -1

    /** 挂载到子 RadioButton 上的选中状态监听器。 */
    private val buttonCheckListener = CheckedListener()
    private val hierarchyListener = HierarchyListener()

    init {
        // Installed at construction, so buttons that are inflated or added later get their id,
        // checked-change listener and click handler as they are attached.
        super.setOnHierarchyChangeListener(hierarchyListener)
    }

    /**
     * 更新选中状态并在必要时通知监听器。
     * 同时打印栈信息便于定位调用来源。
     */
    private fun setCheckedIdAndNotify(id: Int, fromUser: Boolean) {
        val now = SystemClock.elapsedRealtime()
        checkedId = id
        Log.d("RadioGridLayout", "setCheckedId: id=$id, fromUser=$fromUser, time=$now")
        // The Exception is created only to carry the current stack trace into the log; it is never
        // thrown.
        Log.d("RadioGridLayout", "Call stack:", Exception())
        checkedListener?.onCheckedIdChanged(this, checkedId, fromUser)
    }

    /**
     * 安全地设置子 [RadioButton] 的选择状态。
     * @param viewId 要修改的按钮 id。
     */
    private fun setChildChecked(viewId: Int, checked: Boolean) {
        val button = findViewById<View>(viewId)
        if (button != null && button is RadioButton) {
            // The flag makes CheckedListener return early for this programmatic change, so
            // unchecking the old button is not counted as a new selection.
            suppressUpdates = true
            button.isChecked = checked
            suppressUpdates = false
        }
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        // This runs before super.addView, so the hierarchy listener has not yet seen the child;
        // that is why the id is generated here, before it is stored as checkedId.
        if (child is RadioButton && child.isChecked) {
            if (child.id == View.NO_ID) {
                child.id = View.generateViewId()
            }
            suppressUpdates = true
            if (checkedId != -1) {
                setChildChecked(checkedId, false)
            }
            suppressUpdates = false
            // Reported with fromUser false. For example, inflating a layout whose second button is
            // marked checked makes that button's id the checked id.
            setCheckedIdAndNotify(child.id, false)
        }

        super.addView(child, index, params)
    }

    /**
     * 注册外部的选中变化监听器。
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        checkedListener = listener
    }

    /**
     * 供内部使用的子按钮监听器，用于处理选中状态变化。
     */
    private inner class CheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // Changes made through setChildChecked are skipped via suppressUpdates, and changes
            // that happen while the button is pressed are left to the click handler.
            if (suppressUpdates || buttonView.isPressed) return

            suppressUpdates = true
            if (checkedId != -1) {
                setChildChecked(checkedId, false)
            }
            suppressUpdates = false
            setCheckedIdAndNotify(buttonView.id, true)
        }
    }

    // 监听层级变化，动态为新增的 RadioButton 挂载监听器。
    private inner class HierarchyListener : ViewGroup.OnHierarchyChangeListener {
        private var delegate: ViewGroup.OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            if (parent === this@RadioGridLayout && child is RadioButton) {
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId())
                }

                child.setOnCheckedChangeListener(buttonCheckListener)
                child.setOnClickListener { view -> handleClick(view) }
            }
            delegate?.onChildViewAdded(parent, child)
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent === this@RadioGridLayout && child is RadioButton) {
                // Detaching the shared listener stops a removed button's later state changes from
                // updating checkedId.
                child.setOnCheckedChangeListener(null)
            }
            delegate?.onChildViewRemoved(parent, child)
        }

        private fun handleClick(view: View) {
            val now = SystemClock.elapsedRealtime()
            // Example: a click accepted at 1000 ms sets lastClickTime. A click on another button
            // at 1300 ms is within 500 ms, so that button is unchecked again, undoing the check
            // the click applied, and nothing is reported. Rejected clicks do not move
            // lastClickTime, so a click at 1600 ms is accepted.
            if ((now - lastClickTime) < debounceMillis) {
                if (view.id != mCheckedId) {
                    setChildChecked(view.id, false)
                }
                return
            }

            lastClickTime = now
            val button = view as RadioButton
            // Clicking the button that is already selected produces no callback.
            if (button.id != View.NO_ID && button.id == mCheckedId) {
                return
            }

            if (mCheckedId != -1) {
                setChildChecked(mCheckedId, false)
            }

            // Checking the new button through setChildChecked keeps CheckedListener quiet, so the
            // only notification is the fromUser true one on the next line.
            setChildChecked(button.id, true)
            setCheckedIdAndNotify(button.id, true)
        }
    }

    /** 当前选中的 id。 */
    var mCheckedId: Int
        get() = checkedId
        set(value) {
            // Assigning here only changes the stored id: no button is checked or unchecked, and no
            // listener is called.
            checkedId = value
        }
}
