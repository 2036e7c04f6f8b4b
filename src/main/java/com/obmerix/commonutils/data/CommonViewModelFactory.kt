/*
 * Creates view models for ViewModelProvider by matching the requested class against four known
 * types. Only CommonViewModel receives a dependency, a CommonRepository built from the factory's
 * context; the other three use no-argument constructors.
 */
package com.obmerix.commonutils.data

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmerix.commonutils.data.viewmodel.AsEdsViewModel
import com.obmerix.commonutils.data.viewmodel.BikeViewModel
import com.obmerix.commonutils.data.viewmodel.CommonViewModel
import com.obmerix.commonutils.data.viewmodel.HorseshoeViewModel

class CommonViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The branches are checked in order and the first class assignable to the requested type
        // wins.
        when {
            modelClass.isAssignableFrom(CommonViewModel::class.java) -> {
                return CommonViewModel(CommonRepository(context)) as T

            }
            modelClass.isAssignableFrom(BikeViewModel::class.java) -> {
                return BikeViewModel() as T
            }
            modelClass.isAssignableFrom(HorseshoeViewModel::class.java) -> {
                return HorseshoeViewModel() as T
            }
            modelClass.isAssignableFrom(AsEdsViewModel::class.java) -> {
                return AsEdsViewModel() as T
            }
        }

        // A class outside these four ends here, so a new view model needs its own branch above.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
