/*
 * Shop item and order record with public fields that can also bind itself to order list views.
 * status drives getPayType, getPayState and getPayStateColor, and createBtn combines getPayType
 * with buyer_rate to choose button labels and colors. bindData fills name, count, price and tags
 * through cached view lookups, with createTags limiting tags to maxTags. initPrice picks sale or
 * rent prices for display, and toJSON writes a subset of fields, choosing category 1 or 2 with the
 * same test bindData uses to pick the price.
 */
package com.dalroro.healthy.bean;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalroro.android.common.utils.JsonUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.android.common.utils.ViewFinder;
import com.dalroro.android.healthy.R;
import com.dalroro.basics.utils.Utils;
import com.dalroro.basics.widget.material.MaterialRelativeLayout;
import com.dalroro.basics.widget.material.MaterialTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopBean extends BaseBean implements Serializable {

    private static final long serialVersionUID = -6886794676839407140L;

    public boolean isSelected;
    public boolean isEdit;
    public String iid;
    public String id;
    public String title;
    public String price;
    public String original_price;
    public String rent_price;
    public String original_rent_price;
    public String deposit_price;
    public String unit;
    public String unit_id;
    public String img_url;
    public String detailImage;
    public String wareImages;
    public String logo;
    public String introduction;
    public String note;
    public String rent_note;
    public int status;
    public int type;
    public String model;
    public String name;
    public int num;

    public String tid;
    public String provider;
    public String total_fee;
    public String post_fee;
    public String receiver_province;
    public String receiver_city;
    public String receiver_town;
    public String receiver_district;
    public String receiver_address;
    public String receiver_mobile;
    public String receiver_title;
    public String seller_title;
    public boolean is_invoice;
    public String invoice_title;
    public String oneClassifyId;
    public String twoClassifyId;

    public String voucher;
    public String brand;
    public String rate;
    /**
     * Read only through emptiness checks: a non-empty value turns the review button into delete in
     * createBtn and turns 已付款 into 交易成功 in getPayState.
     */
    private String buyer_rate;

    public String buyer_memo;
    public String created;
    public String begin_time;
    public String end_time;
    public String rent_term;

    /**
     * Default cap of 2, which bindData passes to createTags.
     */
    public int maxTags = 2;
    public boolean isRent;
    public int classification;

    public int category;

    public int range;

    public int sale_num;

    public int subsidy;

    public String crowd;
    public int voucher_status;

    public String tags;

    public String zone;

    public String url;

    public String version;

    private List<ShopBean> order;

    public float star;

    public int stock_num;

    public String descContent;

    public String description;

    /**
     * Maps range codes to a unit label; any code other than 10, 11 or 21 to 27 yields an empty
     * string. Example: range 24 gives 月.
     */
    public String getRange() {
        String range = "";
        if (this.range == 10) {
            range = "无期限";
        } else if (this.range == 11) {
            range = "次";
        } else if (this.range == 21) {
            range = "年";
        } else if (this.range == 22) {
            range = "半年";
        } else if (this.range == 23) {
            range = "季";
        } else if (this.range == 24) {
            range = "月";
        } else if (this.range == 25) {
            range = "天";
        } else if (this.range == 26) {
            range = "小时";
        } else if (this.range == 27) {
            range = "分钟";
        }
        return range;
    }

    /**
     * Disables touch on shop_layout, then sets both buttons from getPayType. Type 1 offers cancel
     * and pay. Type 2 offers complaint, plus review when buyer_rate is empty or delete when it is
     * set. Every other type hides btn1 and offers delete.
     */
    public ShopBean createBtn(View view) {
        MaterialTextView btn1 = (MaterialTextView) ViewFinder.findViewCached(view, R.id.order_btn1);
        MaterialTextView btn2 = (MaterialTextView) ViewFinder.findViewCached(view, R.id.order_btn2);
        ((MaterialRelativeLayout) ViewFinder.findViewCached(view, R.id.shop_layout)).requestDisableTouchEvent();
        if (getPayType() == 1) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("取消订单");
            btn1.setSelected(false);
            btn2.setText("支付");
            btn2.setSelected(true);
        } else if (getPayType() == 2) {
            btn1.setVisibility(View.VISIBLE);
            btn1.setText("投诉");
            btn1.setSelected(false);
            if (StringUtils.isEmpty(buyer_rate)) {
                btn2.setText("评价");
                btn2.setSelected(true);
            } else {
                btn2.setText("删除订单");
                btn2.setSelected(false);
            }
        } else {
            btn1.setVisibility(View.GONE);
            btn2.setText("删除订单");
            btn2.setSelected(false);
        }

        int color1 = Color.parseColor("#8C8D8F");
        int color2 = Color.parseColor("#FB7A17");
        // The selected state doubles as the highlight flag: selected buttons get the second color
        // and others the first, so each label branch above also decides its button's color.
        btn1.setMaterialBackgroundDetector(btn1.isSelected() ? color2 : color1);
        btn2.setMaterialBackgroundDetector(btn2.isSelected() ? color2 : color1);
        return this;
    }

    public int getPayStateColor(Context context) {
        // Only status 11 or 51 uses R.color.orange; every other status uses R.color.hintTxt.
        return status == 11 || status == 51 ? context.getResources().getColor(R.color.orange) : context.getResources().getColor(R.color.hintTxt);
    }

    /**
     * Status 11 gives 1; 21, 31 and 41 give 2; 12 and 22 give -1; 51 gives 3; anything else gives
     * 0. createBtn handles -1, 0 and 3 in its shared final branch.
     */
    public int getPayType() {
        int payType = 0;
        if (status == 11) {
            payType = 1;
        } else if (status == 21 || status == 41 || status == 31) {
            payType = 2;
        } else if (status == 12 || status == 22) {
            payType = -1;
        } else if (status == 51) {
            payType = 3;
        }
        return payType;
    }

    /**
     * Uses the same status groups as getPayType. For 21, 31 and 41 a non-empty buyer_rate upgrades
     * 已付款 to 交易成功, and an unknown status returns an empty string.
     */
    public String getPayState() {
        String payState = "";
        if (status == 11) {
            payState = "待付款";
        } else if (status == 21 || status == 41 || status == 31) {
            payState = "已付款";
            if (!StringUtils.isEmpty(buyer_rate)) {
                payState = "交易成功";
            }
        } else if (status == 12 || status == 22) {
            payState = "已取消";
        } else if (status == 51) {
            payState = "交易成功";
        }
        return payState;
    }

    public String getVoucher_status() {
        // 0 gives 未使用, 1 gives 已使用, and any other value, negatives included, gives 已过期.
        return voucher_status == 0 ? "未使用" : (voucher_status == 1 ? "已使用" : "已过期");
    }

    /**
     * Fills the views from the shopBean argument rather than from this; a null argument leaves
     * them unchanged, and this is returned for chaining either way.
     */
    public ShopBean bindData(Context context, View view, ShopBean shopBean) {
        if (shopBean != null) {
            ((TextView) ViewFinder.findViewCached(view, R.id.name)).setText(shopBean.title);
            ((TextView) ViewFinder.findViewCached(view, R.id.score)).setText("x" + shopBean.num);
            // Items that are neither category 2 nor rented show price; all others show rent_price,
            // matching the category choice in toJSON.
            if (shopBean.category != 2 && !shopBean.isRent) {
                ((TextView) ViewFinder.findViewCached(view, R.id.price)).setText(shopBean.getPrice(shopBean.price));
            } else {
                ((TextView) ViewFinder.findViewCached(view, R.id.price)).setText(shopBean.getPrice(shopBean.rent_price));
            }
            createTags(context, (ViewGroup) ViewFinder.findViewCached(view, R.id.address_layout), shopBean.tags, shopBean.maxTags);
        }
        return this;
    }

    private void createTags(Context context, ViewGroup tagLayout, String tagStr, int maxTags) {
        // Keeps the first child of tagLayout as fixed content and removes every later one before
        // adding tags, so repeated binding of a recycled view does not stack old tags.
        tagLayout.removeViews(1, tagLayout.getChildCount() - 1);
        if (!TextUtils.isEmpty(tagStr)) {
            // Tags are split on '|', escaped because split takes a regex. Example: "a|b|c" with
            // maxTags 2 adds a and b only.
            String[] tags = tagStr.split("\\|");
            int tagCount = 0;
            for (String tag : tags) {
                View tagLayoutView = LayoutInflater.from(context).inflate(R.layout.layout_shop_tags, tagLayout, false);
                TextView tagView = (TextView) tagLayoutView.findViewById(R.id.tags);
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                tagView.setText(tag);
                if (tagCount > 0) {
                    // The cast requires the tags view's parent in layout_shop_tags to be a
                    // LinearLayout; every tag after the first gets a 5dp left margin as spacing.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                    lp.leftMargin = Utils.dip2px(context, 5);
                }
                tagLayout.addView(tagLayoutView);
                // The count is pre-incremented, and the loop stops once it reaches maxTags.
                // Because the check runs after addView, a maxTags of 0 or less still adds one tag.
                if (++tagCount > maxTags - 1) {
                    break;
                }
            }
        }
    }

    public String getUnit() {
        // Produces a suffix to append after a price, e.g. unit "box" gives "/box", or an empty
        // string when unit is unset.
        return TextUtils.isEmpty(unit) ? "" : "/" + unit;
    }

    public List<ShopBean> getOrder() {
        return order;
    }

    public void setOrder(List<ShopBean> order) {
        this.order = order;
    }

    /**
     * Catches any Exception, not only UnsupportedTypeException, and stores null on failure.
     */
    public void setOrder(JSONArray order) {
        ArrayList list = null;
        try {
            list = JsonUtils.parseList(order, ShopBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.order = list;
    }

    /**
     * type 1 uses sale prices, type 2 rent prices, and type 3 whichever of rent and sale price is
     * lower; any other type leaves both strings empty.
     */
    public void initPrice(int type, TextView original_price, TextView price) {
        String price1 = "";
        String original_price1 = "";
        if (type == 1) {
            price1 = this.price;
            original_price1 = this.original_price;
        } else if (type == 2) {
            price1 = rent_price;
            original_price1 = this.original_rent_price;
        } else if (type == 3) {
            Double t1 = 0.0;
            Double t2 = 0.0;
            // A failed parse leaves the remaining value at 0.0. Example: rent_price "30" and price
            // null give t1 30.0 and t2 0.0, so the sale price is chosen; ties also choose the sale
            // price.
            try {
                t1 = Double.parseDouble(rent_price);
                t2 = Double.parseDouble(this.price);
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }
            if (t1 < t2) {
                price1 = rent_price;
                original_price1 = this.original_rent_price;
            } else {
                price1 = this.price;
                original_price1 = this.original_price;
            }
        }
        // Each missing price falls back to the other, so when only one is set both text views show
        // the same value.
        if (!TextUtils.isEmpty(price1)) {
            if (TextUtils.isEmpty(original_price1)) {
                original_price1 = price1;
            }
        } else {
            price1 = original_price1;
        }
        price.setText(getPrice(price1));
        // Only the original price gets the ￥ prefix here; getPrice is inherited rather than
        // defined in this class.
        original_price.setText("￥" + getPrice(original_price1));
    }

    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        // The key iid is filled from id, not from the iid field.
        JsonUtils.put(jsonObject, "iid", id);
        JsonUtils.put(jsonObject, "title", title);
        // Rented or category 2 items send category 2 and rent_price, falling back to price when
        // rent_price is empty; deposit_price is also written below for both branches.
        if (category != 2 && !isRent) {
            JsonUtils.put(jsonObject, "category", 1);
            JsonUtils.put(jsonObject, "price", price);
        } else {
            JsonUtils.put(jsonObject, "category", 2);
            JsonUtils.put(jsonObject, "price", StringUtils.isEmpty(rent_price) ? price : rent_price);
            JsonUtils.put(jsonObject, "deposit_price", deposit_price);
        }
        JsonUtils.put(jsonObject, "total_fee", total_fee);
        JsonUtils.put(jsonObject, "unit", unit);
        JsonUtils.put(jsonObject, "num", num);
        JsonUtils.put(jsonObject, "tags", tags);
        JsonUtils.put(jsonObject, "img_url", img_url);
        // subsidy is written under the key is_subsidy.
        JsonUtils.put(jsonObject, "is_subsidy", subsidy);
        JsonUtils.put(jsonObject, "crowd", crowd);
        JsonUtils.put(jsonObject, "zone", zone);
        JsonUtils.put(jsonObject, "rate", rate);
        JsonUtils.put(jsonObject, "classification", classification);
        JsonUtils.put(jsonObject, "deposit_price", deposit_price);
        JsonUtils.put(jsonObject, "provider", provider);
        return jsonObject;
    }
}
