package com.gardaro.guard.core.auth

import com.gardaro.guard.core.net.DirectDialer
import org.json.JSONObject

/**
 * 把 Google 的 id_token 交給伺服器換成登入工作階段（App 端 OAuth 用）。
 *
 * 對應伺服器的 GET /auth/google/app?id_token=<JWT>：回 JSON
 * { ok, email, token, new_user }。請求走 [DirectDialer]。
 */
class OAuthClient {

    data class LoginResult(
        val ok: Boolean,
        val email: String?,
        val token: String?,
        val newUser: Boolean,
        val error: String?,
    )

    /**
     * @param origin 伺服器根（scheme://host[:port]），不含路徑
     * @param idToken Google 第三方身份驗證返回的 id_token JWT
     * @param resolve 原樣交給 [DirectDialer]，可 null
     */
    fun exchangeIdToken(
        origin: String,
        idToken: String,
        resolve: String? = null,
    ): LoginResult {
        /**
         * Blank input is rejected before any request is sent.
         */
        if (origin.isBlank() || idToken.isBlank()) {
            return LoginResult(false, null, null, false, "origin/id_token 空")
        }
        // id_token 本身是 JWT（base64url + .），放 query 前必須 URL-encode。
        val encoded = java.net.URLEncoder.encode(idToken, "UTF-8")
        val url = "$origin/auth/google/app?id_token=$encoded"
        val resp = DirectDialer().get(url, resolve, 20L)
        /**
         * Any status other than 200 fails, and at most 160 characters of the body go into the
         * error.
         */
        if (resp.httpCode != 200) {
            return LoginResult(false, null, null, false,
                "server ${resp.httpCode}: ${resp.body.take(160)}")
        }
        return try {
            val o = JSONObject(resp.body)
            // A 200 reply with ok false still has error null. Missing or blank email and token
            // become null.
            LoginResult(
                ok = o.optBoolean("ok", false),
                email = o.optString("email", "").ifBlank { null },
                token = o.optString("token", "").ifBlank { null },
                newUser = o.optBoolean("new_user", false),
                error = null,
            )
        } catch (e: Exception) {
            LoginResult(false, null, null, false, "回應解析失敗：${e.message}")
        }
    }

    /**
     * 取伺服器提供的 Google client_id。
     * 非 200、空值或解析失敗時回 null。
     */
    fun fetchGoogleClientId(
        origin: String,
        resolve: String? = null,
    ): String? {
        if (origin.isBlank()) return null
        // No timeout argument is passed here, unlike the 20L used by exchangeIdToken.
        val resp = DirectDialer().get("$origin/auth/google/config", resolve)
        if (resp.httpCode != 200) return null
        return try {
            JSONObject(resp.body).optString("client_id", "").ifBlank { null }
        } catch (e: Exception) { null }
    }

    /** 從 whitelist URL 推出 server origin：https://host[:port]（剝掉 path）。 */
    fun serverOrigin(whitelistUrl: String): String = try {
        // A malformed URL yields an empty origin, which exchangeIdToken then rejects as blank.
        val u = java.net.URL(whitelistUrl)
        val port = u.port
        val portPart = if (port in 1..65535) ":$port" else ""
        "${u.protocol}://${u.host}$portPart"
    } catch (e: Exception) { "" }
}
