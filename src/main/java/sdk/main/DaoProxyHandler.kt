/*
 * Dynamic-proxy handler that wraps a DAO object. Every call is logged with its arguments. Methods
 * carrying an Encryption or Decryption annotation go to the EncryptedDaoProxies helpers. All other
 * methods are forwarded to the wrapped dao by reflection.
 */
package sdk.main

import com.bytedance.ttgame.module.database.api.Decryption
import com.bytedance.ttgame.module.database.api.Encryption
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import timber.log.Timber

class DaoProxyHandler(private val dao: Any) : InvocationHandler {

    override fun invoke(proxy: Any?, method: Method?, args: Array<out Any>?): Any? {
        Timber.tag("GsdkDb").i(method?.toString() ?: "")
        args?.forEach { arg ->
            Timber.tag("GsdkDb").d(arg.toString())
        }
        var realCall = true
        var ret: Any? = null
        // Either annotation stops the direct call. Only the Decryption branch sets ret, so an
        // Encryption-only method returns null from the proxy whatever its helper does.
        method?.annotations?.forEach { anno ->
            when (anno) {
                is Encryption -> {
                    realCall = false
                    EncryptedDaoProxies.invokeEncryptMethod(method, args, dao)
                }

                is Decryption -> {
                    realCall = false
                    ret = EncryptedDaoProxies.invokeDecryptMethod(args, method, dao)
                }

                else -> {
                }
            }
        }
        if (realCall) {
            // A null args array, as for a no-parameter method, takes the no-argument branch.
            // Otherwise args is spread into the vararg. Exceptions thrown by the dao reach the
            // caller wrapped by Method.invoke.
            ret = if (args != null) {
                method?.invoke(dao, *args)
            } else {
                method?.invoke(dao)
            }
        }

        return ret
    }
}
