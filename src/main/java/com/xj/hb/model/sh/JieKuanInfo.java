package com.xj.hb.model.sh;

/**
 * Amount (jine) and term (qixian) of an approved application; card_name is 1 once a card is bound.
 */
public class JieKuanInfo {
    public int jine;
    public int qixian;
    /**
     * Any value other than 1 means no card is bound yet.
     */
    public int card_name;
}
