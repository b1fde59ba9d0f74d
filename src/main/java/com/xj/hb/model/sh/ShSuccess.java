package com.xj.hb.model.sh;

/**
 * An approved loan: its dates, the bound card, amount (jine) and term in months (qixian).
 */
public class ShSuccess {
    /**
     * The three dates stay as the server's text and are never parsed.
     */
    public String ctime;
    public String etime;
    public String posttime;
    public String card_bank;
    public String card_num;
    public int jine;
    public int qixian;
}
