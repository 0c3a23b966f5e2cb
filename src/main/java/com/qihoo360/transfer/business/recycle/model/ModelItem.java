/*
 * One phone model in the catalogue, filled by RecycleApi.loadCategories with its id, vendor name,
 * alias and pinyin forms.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.ArrayList;
import java.util.List;

public class ModelItem {

    public int modelId;
    public String categoryName;
    public String alias;
    public String remark;
    public String aliasKey;
    public String firstLetter;
    public String pinyinAlias;
    public String pinyin;

    public int rank = 0;
    public int weight = 0;

    public List subItems = new ArrayList();

    public ModelItem() {

    }

    /**
     * Copies every field except pinyin and subItems; the copy keeps its own fresh empty subItems
     * list instead of sharing the source's.
     */
    public ModelItem(ModelItem item) {
        modelId = item.modelId;
        categoryName = item.categoryName;
        alias = item.alias;
        aliasKey = item.aliasKey;
        firstLetter = item.firstLetter;
        pinyinAlias = item.pinyinAlias;
        remark = item.remark;
        rank = item.rank;
        weight = item.weight;
        subItems.clear();
    }
}
