/*
 * Wraps user-info DAOs in dynamic proxies and supplies the reflection-based field encryption used
 * around DAO calls. Before a call, each argument whose class carries NeedEncryption has its
 * NeedEncryption fields encrypted in place and its EncryptionMark flag set true. After a call,
 * list results, or lists emitted by LiveData, have marked items decrypted in place and the flag
 * cleared. The EncryptionMark boolean is the shared state that stops an object from being
 * encrypted or decrypted twice. Strings go through AesCbcUtils and Longs are XORed with keyHash;
 * other types pass through unchanged.
 */
package sdk.main

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.bytedance.ttgame.module.database.api.EncryptionMark
import com.bytedance.ttgame.module.database.api.FusionUserInfoDao
import com.bytedance.ttgame.module.database.api.NeedEncryption
import com.bytedance.ttgame.module.database.api.UserInfoDao
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils
import timber.log.Timber
import java.lang.reflect.Method
import java.lang.reflect.Proxy

object EncryptedDaoProxies {
    const val TAG = "GsdkDb"

    // XOR key applied to Long fields marked for encryption
    private val keyHash by lazy { "gsdk".hashCode().toLong() }

    private fun invokeWithDecrypt(
        args: Array<out Any>?,
        method: Method,
        target: Any
    ): Any? {
        // Null args means a no-argument call; otherwise the array is spread into the reflective
        // invoke.
        val res = if (args != null) method.invoke(target, *args) else method.invoke(target)
        if (res is List<*>) {
            // The list is decrypted in place and the same list object is returned below; results
            // that are neither lists nor LiveData pass through untouched.
            decryptList(res)
        } else if (res is LiveData<*>) { // liveData
            // One MutableLiveData is reused for every emission, so each switchMap call returns the
            // same holder; a non-list emission leaves its last value unchanged.
            val decrypted = MutableLiveData<List<*>>()
            return (res as LiveData<Any>).switchMap { t ->
                if (t is List<*>) {
                    Timber.tag(TAG).d("operateDecryptMethod: encrypt class:" + t)
                    decryptList(t)
                    Timber.tag(TAG).d("operateDecryptMethod: origin class:" + t.javaClass.name)
                    // setValue is only allowed on the main thread, so other threads use postValue,
                    // which delivers the value later.
                    if (Looper.getMainLooper().thread == Thread.currentThread()) {
                        decrypted.value = t
                    } else {
                        decrypted.postValue(t)
                    }
                }
                decrypted
            }
        }
        Timber.tag(TAG).d("operateDecryptMethod: origin class:" + res?.javaClass?.name)
        return res
    }

    private fun decryptList(list: List<*>) {
        for (t in list) {
            // First pass: an item needs decrypting only when an EncryptionMark field holds exactly
            // true; any other value, including a non-Boolean one, leaves the item alone.
            var needDecrypt = false
            t?.let { item ->
                item.javaClass.declaredFields.forEach { field ->
                    field.annotations.forEach { annotation ->
                        if (annotation is EncryptionMark) {
                            if (field.get(item) == true) {
                                needDecrypt = true
                            }
                        }
                    }
                }
            }
            if (needDecrypt) {
                t?.let { item ->
                    item.javaClass.declaredFields.forEach { field ->
                        field.annotations.forEach { annotation ->
                            if (annotation is NeedEncryption) {
                                field.isAccessible = false
                                field.set(item, decryptValue(field.get(item)))
                            }
                            if (annotation is EncryptionMark) {
                                // Clearing the mark lets the object be encrypted again if it is
                                // later passed to invokeWithEncrypt.
                                field.set(item, false)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun invokeWithEncrypt(method: Method, args: Array<out Any>?, target: Any) {
        args?.apply {
            forEach {
                Timber.tag(TAG).d("operateEncryptMethod: origin class:" + it.javaClass.name)
                // Only arguments whose class itself carries NeedEncryption are touched; others
                // reach the method as given.
                it.javaClass.annotations.forEach { annotation ->
                    if (annotation is NeedEncryption) {
                        var canEncrypt = true
                        it.javaClass.declaredFields.forEach { field ->
                            field.annotations.forEach { annotation ->
                                if (annotation is EncryptionMark) {
                                    field.isAccessible = true
                                    // A mark of true means the fields already hold ciphertext, so
                                    // canEncrypt becomes false and the object is not encrypted
                                    // twice; with several mark fields the last one read decides.
                                    canEncrypt = !(field.get(it) as Boolean)
                                }
                            }
                        }
                        Timber.tag(TAG).d("operateEncryptMethod:" + canEncrypt)
                        if (canEncrypt) {
                            it.javaClass.declaredFields.forEach { field ->
                                field.annotations.forEach { annotation ->
                                    if (annotation is NeedEncryption) {
                                        val value = field.get(it)
                                        if (value != null) {
                                            field.isAccessible = true
                                            // The caller's object is changed in place, so after
                                            // the call it still holds the encrypted values and a
                                            // true mark.
                                            field.set(it, encryptValue(value))
                                        }
                                    } else if (annotation is EncryptionMark) {
                                        field.isAccessible = true
                                        field.set(it, true)
                                    }
                                }
                            }
                        }
                    }
                }
                Timber.tag(TAG).d("operateEncryptMethod: encrypt class:" + it)
            }
        }
        if (args != null) {
            method.invoke(target, *args)
        } else {
            method.invoke(target)
        }
    }

    fun getUserInfoDao(): UserInfoDao {
        val dao = DatabaseManager.getInstance().sdkDatabase.loadUserInfoDao()
        // The proxy implements every interface of the concrete DAO class and routes calls to
        // DaoProxyHandler; a new proxy is built on each call.
        return Proxy.newProxyInstance(
            UserInfoDao::class.java.classLoader,
            dao.javaClass.interfaces,
            DaoProxyHandler(dao)
        ) as UserInfoDao
    }

    fun getFusionUserInfoDao(): FusionUserInfoDao {
        val dao = DatabaseManager.getInstance().sdkDatabase.loadFusionUserInfoDao()
        return Proxy.newProxyInstance(
            FusionUserInfoDao::class.java.classLoader,
            dao.javaClass.interfaces,
            DaoProxyHandler(dao)
        ) as FusionUserInfoDao
    }

    private fun getKey(): Long {
        return keyHash
    }

    private fun encryptValue(o: Any): Any {
        return when (o) {
            is String -> {
                // Blank strings are stored as they are, and decryptValue skips them the same way,
                // so they round-trip unchanged.
                if (o.isBlank()) {
                    o
                } else {
                    AesCbcUtils.encrypt(o)
                }
            }
            is Long -> {
                // XOR is its own inverse: 6 xor 3 is 5 and 5 xor 3 is 6 again, so decryptValue
                // restores the value with the same operation and key.
                return o.xor(getKey())
            }
            else -> {
                return o
            }
        }
    }

    private fun decryptValue(o: Any): Any {
        return when (o) {
            is String -> {
                if (o.isBlank()) {
                    o
                } else {
                    AesCbcUtils.decrypt(o)
                }
            }
            is Long -> {
                return o.xor(getKey())
            }
            else -> {
                return o
            }
        }
    }

    /**
     * Public entry points that only forward to the private invoke methods; the two take their
     * arguments in different orders.
     */
    fun invokeEncryptMethod(method: Method, args: Array<out Any>?, target: Any) {
        invokeWithEncrypt(method, args, target)
    }

    fun invokeDecryptMethod(args: Array<out Any>?, method: Method, target: Any): Any? {
        return invokeWithDecrypt(args, method, target)
    }

    /**
     * Decrypts the marked items of an already loaded list in place.
     */
    fun decryptListStatic(list: List<*>) = decryptList(list)
}
