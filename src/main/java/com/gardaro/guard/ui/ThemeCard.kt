package com.gardaro.guard.ui

import A.Y1_2
import A.j0_2
import A.t1

import C.L0_2
import C.g1
import C.m_2
import C.s_2
import C.u_2

import K.f_2

import O.a_2
import O.i_2

import U.r_2
import U.x_2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.c_2

import g0.U_2

import p.S_2
import p.T_2
import p.o_2

import q0.B_2

import v0.k_2

/*
狀態卡：頂部為主題色漸層色帶，下方為狀態圓點、標題與副標題；
保護啟用且正在使用備用 DNS 時顯示提示條，未啟用保護時顯示說明文字。
*/
internal class ThemeCard internal constructor(
    private val theme: PhaseTheme,
    private val vpnOn: Boolean,
    private val detail: g1<MainViewModel.Detail>,
) : (m_2, Int) -> Unit {
    override fun invoke(m: m_2, i: Int) {
        // When the masked bits equal 0b10 and m.B() is true, m.P() runs and the whole card is
        // skipped.
        if ((i and 0b1011) == 0b10) {
            if ((m as s_2).B()) {
                m.P()
                return
            }
        }

        (m as s_2).U(-483455358)
        val modifier = i_2.b
        val arrangement = p.i_2.a
        val horizontalAlignment = a_2.n
        val columnMeasurePolicy = p.s_2.a(horizontalAlignment, m)
        m.U(-1323940314)
        val keyHash = m.P
        val localMap = m.p()
        val function0 = i0.i_2.b
        val composableLambda = U_2.i(modifier)
        // Checked once and reused by every nested group below; if it is false, each group throws
        // before drawing.
        val z1 = m.a is C.d_2
        if (!z1) {
            u_2.E()
            throw KotlinNothingValueException()
        }
        m.X()

        // m.O picks m.o(function0) or m.j0(); every nested group below repeats this same branch.
        if (m.O) {
            m.o(function0)
        } else {
            m.j0()
        }

        val setMeasurePolicy = i0.i_2.e
        u_2.Q(m, setMeasurePolicy, columnMeasurePolicy)
        val setLocalMap = i0.i_2.d
        u_2.Q(m, setLocalMap, localMap)
        val setKeyHash = i0.i_2.f
        // The key hash is written only when m.O is true or when m.K() differs from it.
        if (m.O || m.K() != keyHash) {
            C.n_2.r(keyHash, m, keyHash, setKeyHash)
        }

        C.n_2.s(0, composableLambda, L0_2(m), m, 2058660585)

        // 頂部色帶：上方兩角圓角、由主題色漸變為半透明
        val height = c_2.c(c_2.a, 4f)
        val cornerRadius = 20f
        val flat = 0f
        val cornerShape = u.e_2.a
        val clipped = b0.c_2.o(height, u.d_2(u.b_2(cornerRadius), u.b_2(cornerRadius), u.b_2(flat), u.b_2(flat)))
        val list = G1.l_2.p0(theme.accent, r_2.b(0.25f, theme.accent))
        val gradientStart = a.a_2.f(0.0f, 0.0f)
        // Both points have y 0 and the end x is infinite, so the gradient runs horizontally across
        // the full width.
        val gradientEnd = a.a_2.f(Float.POSITIVE_INFINITY, 0.0f)
        val gradient = x_2(list, gradientStart, gradientEnd, 0)
        val background = androidx.compose.foundation.a_2.a(clipped, gradient)

        o_2.a(background, m, 0)
        // The 16 padding applies to the inner content column only, not to the band above it.
        val padded = androidx.compose.foundation.layout.b_2.f(modifier, 16f)
        m.U(-483455358)
        val columnMeasurePolicy2 = p.s_2.a(horizontalAlignment, m)
        m.U(-1323940314)
        val innerKeyHash = m.P
        val innerLocalMap = m.p()
        val composableLambda2 = U_2.i(padded)
        if (!z1) {
            u_2.E()
            throw KotlinNothingValueException()
        }
        m.X()

        if (m.O) {
            m.o(function0)
        } else {
            m.j0()
        }
        u_2.Q(m, setMeasurePolicy, columnMeasurePolicy2)
        u_2.Q(m, setLocalMap, innerLocalMap)
        if (m.O || m.K() != innerKeyHash) {
            C.n_2.r(innerKeyHash, m, innerKeyHash, setKeyHash)
        }

        C.n_2.s(0, composableLambda2, L0_2(m), m, 2058660585)
        val alignOptions = a_2.m
        m.U(693286680)
        val rowMeasurePolicy = S_2.a(p.i_2.a, alignOptions, m)
        m.U(-1323940314)
        val rowKeyHash = m.P
        val rowLocalMap = m.p()
        val composableLambda3 = U_2.i(modifier)
        if (!z1) {
            u_2.E()
            throw KotlinNothingValueException()
        }
        m.X()

        if (m.O) {
            m.o(function0)
        } else {
            m.j0()
        }
        u_2.Q(m, setMeasurePolicy, rowMeasurePolicy)
        u_2.Q(m, setLocalMap, rowLocalMap)
        if (m.O || m.K() != rowKeyHash) {
            C.n_2.r(rowKeyHash, m, rowKeyHash, setKeyHash)
        }

        C.n_2.s(0, composableLambda3, L0_2(m), m, 2058660585)
        val rowScope = p.U_2.a
        StatusOrb(theme.icon, theme.accent, theme.pulse, m, 0)
        u1.a_2.g(m, c_2.j(modifier, 14f))
        val weighted = T_2.a(rowScope, modifier)
        m.U(-483455358)
        val columnMeasurePolicy3 = p.s_2.a(horizontalAlignment, m)
        m.U(-1323940314)
        val textKeyHash = m.P
        val textLocalMap = m.p()
        val composableLambda4 = U_2.i(weighted)
        if (!z1) {
            u_2.E()
            throw KotlinNothingValueException()
        }
        m.X()

        if (m.O) {
            m.o(function0)
        } else {
            m.j0()
        }
        u_2.Q(m, setMeasurePolicy, columnMeasurePolicy3)
        u_2.Q(m, setLocalMap, textLocalMap)
        if (m.O || m.K() != textKeyHash) {
            C.n_2.r(textKeyHash, m, textKeyHash, setKeyHash)
        }

        C.n_2.s(0, composableLambda4, L0_2(m), m, 2058660585)
        val title = theme.title
        val titleSize = W1.a_2.H(22)
        val titleWeight = k_2.n

        Y1_2.b(
            title, null, TXT_1, titleSize, null, titleWeight, null, 0L,
            null, null,
            0L, 0, false, 0, 0, null, null, m, 200064, 0, 131026
        )
        u1.a_2.g(m, c_2.c(modifier, 2f))

        val subtitle = theme.subtitle
        val subtitleSize = W1.a_2.H(12)

        Y1_2.b(
            subtitle, null, TXT_2, subtitleSize, null, null, null, 0L,
            null, null,
            0L, 0, false, 2, 0, null, null, m, 3456, 3072, 122866
        )
        // The two closes end the text column and the row. They must stay paired with the m.U(...)
        // calls that opened them.
        C.n_2.u(m, false, true, false, false)
        C.n_2.u(m, false, true, false, false)

        // This group is opened and closed by m.t(false) whether or not the banner shows, so the
        // group structure does not change.
        m.U(-403365594)
        // 保護啟用中且改走備用 DNS 時，顯示提示條
        if (vpnOn && detail.value.fallbackDnsInUse) {
            val spacing = 10f
            u1.a_2.g(m, c_2.c(modifier, spacing))
            // The value 10 is used both as the gap above the banner and as its corner size.
            val bannerColor = r_2.b(0.12f, C_AMBER)
            t1.a(null, u.e_2.a(spacing), bannerColor, 0L, 0.0f, 0.0f, null, f_2.b(m, -1321131535) { composer: m_2, index2: Int ->
                if ((index2 and 0b1011) == 0b10) {
                    if ((composer as s_2).B()) {
                        composer.P()
                        return@b
                    }
                }

                val bannerModifier = i_2.b
                val gap = 6f
                // Padding is 10 and gap (6); the same 6 also separates the icon from the text.
                val bannerPadded = androidx.compose.foundation.layout.b_2.g(bannerModifier, 10f, gap)
                val center = a_2.m
                (composer as s_2).U(693286680)
                val rowMeasurePolicy2 = S_2.a(p.i_2.a, center, composer)
                composer.U(-1323940314)
                val bannerKeyHash = composer.P
                val bannerLocalMap = composer.p()
                val function05 = i0.i_2.b
                val bannerMaterializer = U_2.i(bannerPadded)
                if (composer.a !is C.d_2) {
                    u_2.E()
                    throw KotlinNothingValueException()
                }
                composer.X()

                if (composer.O) {
                    composer.o(function05)
                } else {
                    composer.j0()
                }

                u_2.Q(composer, i0.i_2.e, rowMeasurePolicy2)
                u_2.Q(composer, i0.i_2.d, bannerLocalMap)
                val setBannerKeyHash = i0.i_2.f
                if (composer.O || composer.K() != bannerKeyHash) {
                    C.n_2.r(bannerKeyHash, composer, bannerKeyHash, setBannerKeyHash)
                }

                bannerMaterializer.invoke(L0_2(composer), composer, 0)
                composer.U(2058660585)
                j0_2.a(B_2.l(), c_2.g(14f), C_AMBER, composer, 3504, 0)

                u1.a_2.g(composer, c_2.j(bannerModifier, gap))
                // An empty fallbackDnsTarget leaves just "備用 DNS 生效中"; target T gives "備用 DNS
                // 生效中：T".
                val message3 = C.n_2.h(
                    "備用 DNS 生效中",
                    if (detail.value.fallbackDnsTarget.length > 0) C.n_2.h("：", detail.value.fallbackDnsTarget) else ""
                )
                Y1_2.b(
                    message3, null, C_AMBER, W1.a_2.H(12), null,
                    k_2.m, null, 0L, null, null,
                    0L, 0, false, 0, 0, null, null, composer, 200064, 0, 131026
                )
                C.n_2.u(composer, false, true, false, false)
            }, m, 12583296, 121)
        }

        m.t(false)
        m.U(-403319029)
        // This shows only while protection is off.
        if (!vpnOn) {
            u1.a_2.g(m, c_2.c(modifier, 12f))
            val message4 = "未顯示即時指標 —— 啟用保護後自動開始監控"
            Y1_2.b(
                message4, null, TXT_3, W1.a_2.H(11), null,
                null, null, 0L, null, null,
                0L, 0, false, 0, 0, null, null, m, 3462, 0, 131058
            )
        }

        m.t(false)

        if (!(1.0f > 0.0)) {
            throw IllegalArgumentException("invalid weight 1.0; must be greater than zero")
        }

        // This is the same call as the fixed gaps above, but it is sized by weight 1.0 with fill
        // true instead of a height.
        u1.a_2.g(m, LayoutWeightElement(b0.c_2.r(1.0f, Float.MAX_VALUE), true))
        m.t(false)
        m.t(true)
        m.t(false)
        C.n_2.u(m, false, false, true, false)
        m.t(false)
    }
}
