// Stand-in for the LEGO SDK's Language: the languages the legal documents are asked for in.
package com.alnolin.android.sdk.legal;

public enum Language {
    LEGO_enUS,
    LEGO_fiFI,
    LEGO_daDK,
    LEGO_nlBE,
    LEGO_nlNL,
    LEGO_frBE,
    LEGO_frFR,
    LEGO_nbNO,
    LEGO_svSE
}
