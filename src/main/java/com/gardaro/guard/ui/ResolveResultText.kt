package com.gardaro.guard.ui

import A.Y1_2

import C.m_2
import C.n_2
import C.s_2

import G1.k_2

import O.i_2

import W1.a_2

import androidx.compose.foundation.layout.b_2

import v0.q_2

/*
解析測試結果：有 IP 時顯示「主機 → IP 列表（耗時）」，否則顯示失敗來源。
*/
internal class ResolveResultText internal constructor(
    private val result: MainViewModel.ResolveResult,
) : (m_2, Int) -> Unit {
    override fun invoke(m: m_2, i: Int) {
        if ((i and 0b1011) == 0b10) {
            if ((m as s_2).B()) {
                m.P()
                return
            }
        }

        // Failure depends only on an empty ips list, which also picks red. E.g. host h, ips [a,
        // b], ms 35 gives "h → a, b（35ms）".
        val resolveText = if (result.ips.isEmpty()) n_2.h("解析失敗：", result.source)
        else result.host + " → " + k_2.B0(result.ips, ", ", null, null, null, 62) + "（${result.ms}ms）"
        Y1_2.b(
            resolveText, b_2.f(i_2.b, 10f), if (result.ips.isEmpty()) C_RED else C_GREEN,
            a_2.H(12), null, null, q_2.c, 0L, null, null,
            0L, 0, false, 0, 0, null, null, m, 3120, 0, 130992
        )
    }
}
