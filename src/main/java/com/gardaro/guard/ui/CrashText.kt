package com.gardaro.guard.ui

import A.Y1_2

import C.g1
import C.m_2
import C.s_2

import O.i_2

import U.D_2

import W1.a_2

import androidx.compose.foundation.layout.b_2

import v0.q_2

/*
崩潰紀錄內文；沒有紀錄時顯示空字串。
*/
internal class CrashText internal constructor(
    private val crash: g1<String?>,
) : (m_2, Int) -> Unit {
    override fun invoke(m: m_2, i: Int) {
        // When the masked bits equal 0b10 and m.B() is true, m.P() runs and nothing is drawn.
        if ((i and 0b1011) == 0b10) {
            if ((m as s_2).B()) {
                m.P()
                return
            }
        }

        // A null log is drawn as "", so the text is always present.
        Y1_2.b(
            crash.value ?: "", b_2.f(a.a_2.S(i_2.b, a.a_2.I(m)), 10f), D_2.b(0xFF7F1D1D),
            a_2.H(11), null, null, q_2.c, 0L, null, null,
            0L, 0, false, 0, 0, null, null, m, 3456, 0, 130992
        )
    }
}
