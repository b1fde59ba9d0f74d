/*
 * Data holder for one loan product, with a formatter for its amount range and a random count and
 * rating set by the constructor.
 */
package com.xj.hb.model;

import java.util.Random;

public class GoodsInfo {

    //  当日借入利率
    public float dayLoanRate;
    //  借款期限
    public String loanTerm;
    //  产品ID
    public String productId;
    //  产品名称
    public String productName;
    //  H5地址
    public String productH5Url;
    //产品图标地址
    public String productIconUrl;
    //产品卖点
    public String productSellPoint;
    public String title;
    //最小借款金额
    public String minLoanAmount;
    //最大借款金额
    public String maxLoanAmount;
    //推荐位
    public String recommend;

    public int count = 4000;
    public float rating;


    public GoodsInfo() {
        // count ends between 4000 and 49999. A random parity picks 3 or 4: 4 gives a rating of 4.0
        // or 4.5 on a second coin flip, and 3 gives 5.0.
        Random random = new Random();
        int randomCount = random.nextInt(46000);
        this.count += randomCount;
        int randomNumber = random.nextInt(1000);
        int stars = randomNumber % 2 + 3;
        if (stars == 4) {
            int r = random.nextInt(1000) % 2;
            this.rating = r == 0 ? 4.0f : 4.5f;
        } else {
            this.rating = 5.0f;
        }
    }



    /**
     * Shows amounts of 10000 or more in units of 万 using integer division, e.g. 5000 and 25000
     * give "5000 - 2万". A min of "{}" leaves only the max.
     */
    public String getPrice(){
        StringBuilder builder=new StringBuilder();
        if(!minLoanAmount.equals("{}")) {
            int i=Integer.parseInt(minLoanAmount);
            if(i>=10000){
                builder.append(i  / 10000 + "万");
            }else{
                builder.append(i);
            }
            builder.append(" - ");
        }
        int i=Integer.parseInt(maxLoanAmount);
        if(i>=10000){
            builder.append(i  / 10000 + "万");
        }else{
            builder.append(i);
        }
        return builder.toString();
    }

    public void setName(String productName) {
        this.productName=productName;
    }

    public void setId(String productId) {
        this.productId = productId;
    }
}
