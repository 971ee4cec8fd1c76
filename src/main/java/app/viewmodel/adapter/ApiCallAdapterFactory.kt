/*
 * Adapts Retrofit service methods whose declared return type is LiveData of ResourceCall of a body
 * type. The factory reads the generic return type and hands Retrofit the inner body type as the
 * type to convert. It then wraps each Call in a LiveData that posts one ResourceCall, built from
 * either the response or the failure.
 */
package app.viewmodel.adapter

import androidx.lifecycle.LiveData
import com.evveno.android.data.common.ResourceCall
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/** Lets ApiService return `LiveData<ResourceCall<T>>`: the call is enqueued once the LiveData becomes active. */
class ApiCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != LiveData::class.java) return null
        val observableType = getParameterUpperBound(0, returnType as ParameterizedType)
        // Returning null leaves every other return type to Retrofit's other adapter factories,
        // including a LiveData of a raw ResourceCall.
        if (getRawType(observableType) != ResourceCall::class.java || observableType !is ParameterizedType) return null
        return LiveDataCallAdapter<Any>(getParameterUpperBound(0, observableType))
    }

    private class LiveDataCallAdapter<R>(private val responseType: Type) : CallAdapter<R, LiveData<ResourceCall<R>>> {

        override fun responseType() = responseType

        override fun adapt(call: Call<R>): LiveData<ResourceCall<R>> = object : LiveData<ResourceCall<R>>() {
            private val started = AtomicBoolean(false)

            override fun onActive() {
                // Only the first activation enqueues the call. Later observers that reactivate the
                // LiveData get the value already posted instead of a second request, since a Call
                // can be enqueued only once.
                if (!started.compareAndSet(false, true)) return
                call.enqueue(object : Callback<R> {
                    override fun onResponse(call: Call<R>, response: Response<R>) = postValue(ResourceCall.create(response))
                    override fun onFailure(call: Call<R>, t: Throwable) = postValue(ResourceCall.create(t))
                })
            }
        }
    }
}
