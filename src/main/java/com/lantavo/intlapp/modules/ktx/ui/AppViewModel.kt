/*
 * Open ViewModel that also acts as a lifecycle observer. Back or close clicks pass through one
 * shared double-click guard and then post to backEvent. When the observed owner is destroyed, it
 * unregisters itself and releases each LiveData in liveSources.
 */
package com.lantavo.intlapp.modules.ktx.ui

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lantavo.en.visa.click.DoubleClickGuard
import com.lantavo.en.visa.click.MethodJoinPoint
import com.lantavo.intlapp.modules.ktx.vo.Status
import com.lantavo.intlapp.modules.ktx.livedata.LiveDataUtils
import com.lantavo.intlapp.utils.LogUtils

open class AppViewModel : ViewModel(), DefaultLifecycleObserver {

  /**
   * Keyed LiveData held by the model; every entry is passed to LiveDataUtils.release on destroy.
   */
  private val liveSources = HashMap<String, LiveData<*>>()

  private var backEvent = MutableLiveData<Any>()
  private val dataEvent = MutableLiveData<Any>()
  private val status = MutableLiveData(Status.LOADING)
  private val resultData = MutableLiveData<Map<String, Any?>>()

  private val backOrCloseClickListener = View.OnClickListener { onBackOrCloseClick(this, it) }

  companion object {

    /**
     * Created on first click and shared by all AppViewModel instances, so repeated clicks are
     * judged across models.
     */
    private var clickTracker: DoubleClickGuard? = null

    @JvmStatic
    private fun onBackOrCloseClick(model: AppViewModel, v: View?) {
      if (clickTracker == null) {
        clickTracker = DoubleClickGuard()
      }
      // Only a click the guard does not count as repeated reaches backEvent.
      if (!clickTracker!!.isRepeatedClick(
          MethodJoinPoint.create(
            "com/lantavo/intlapp/modules/ktx/ui/AppViewModel",
            "onBackOrCloseClickListener\$lambda\$7",
            arrayOf<Any?>(v)
          )
        )
      ) {
        // postValue hands the value to the main thread; several posts before delivery leave only
        // the last.
        model.backEvent.postValue(Any())
      }
    }
  }


  private fun clearSources() {
    liveSources.forEach {
      LiveDataUtils.release(it.value as LiveData<Any?>)
    }
  }

  override fun onDestroy(owner: LifecycleOwner) {
    super.onDestroy(owner)
    // Unregistering stops this lifecycle from calling the model again after destruction.
    owner.lifecycle.removeObserver(this)
    LogUtils.d("AppViewModel", "onDestroy, owner=$owner")
    //界面销毁时，清理资源
    clearSources()
  }
}
