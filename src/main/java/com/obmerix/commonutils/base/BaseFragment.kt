/*
 * Gives fragments a binding-based view and a fixed setup sequence. onCreateView asks the subclass
 * for its binding and returns its root, then onViewCreated runs init, both initView overloads,
 * initData, initListener and initSubscribe. It also tracks whether the fragment is between onStart
 * and onStop, offers a ViewModel lookup scoped to the fragment, and releases the binding one
 * second after the view is destroyed.
 */
package com.obmerix.commonutils.base

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding

/**
 * 功能描述： Fragment基类
 */
abstract class BaseFragment<T : ViewBinding> : Fragment() {
    /**
     * Set in onCreateView; after onDestroyView it survives about one second unless it is replaced.
     */
    private var _binding: T? = null
    // Read both as a property and as getBinding(): the property's JVM getter is renamed.
    @get:JvmName("bindingOrNull")
    val binding: T? get() = _binding
    fun getBinding(): T? = _binding
    private var myView: View? = null
    protected abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): T
    protected open fun init() {}
    protected open fun initView() {}
    protected open fun initView(savedInstanceState: Bundle?) {}
    protected open fun initData() {}
    protected open fun initListener() {}
    protected open fun initSubscribe() {}

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = getViewBinding(inflater, container)
        return _binding?.root
    }

    /**
     * 加载布局
     *
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
        // The overload taking the saved state runs before the no-argument one, the reverse of the
        // order in BaseActivity.
        initView(savedInstanceState)
        initView()
        initData()
        initListener()
        initSubscribe()
    }

    /**
     * 获取ViewModel
     */
    inline fun <reified VM : ViewModel> getViewModel(factory: ViewModelProvider.Factory): VM {
        // Scoped to the fragment itself, not its activity, so fragments do not share instances
        // through this call.
        val provider = ViewModelProvider(this, factory)
        return provider.get(VM::class.java)
    }

    /** Starts the activity clazz with no extras. */
    fun startActivitySimple(clazz: Class<*>) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        startActivity(Intent(requireContext(), clazz))
    }

    private var isRunning = false
    fun isRunning(): Boolean {
        return isRunning
    }

    override fun onStart() {
        super.onStart()
        isRunning = true
    }

    override fun onStop() {
        super.onStop()
        isRunning = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The captured binding lets the delayed task compare identity: if onCreateView made a new
        // binding within that second, the new one is kept and only the stale one would be cleared.
        val oldBinding = _binding
        Handler(Looper.getMainLooper()).postDelayed({
            if (_binding === oldBinding) _binding = null
        }, 1000)
    }
}
