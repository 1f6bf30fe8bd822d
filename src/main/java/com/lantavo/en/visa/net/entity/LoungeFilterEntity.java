/*
 * Holds the lounge filter groups: each FilterListBean pairs a title with its option strings.
 * Nothing here tracks which option is chosen, unlike LoungeListEntity.TaglistBean, which has a
 * select flag.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Lounge filters: each has a title and its values.
 */
public class LoungeFilterEntity extends BaseResponseEntity {
    private List<FilterListBean> filterList;

    public List<FilterListBean> getFilterList() {
        return filterList;
    }

    public void setFilterList(List<FilterListBean> filterList) {
        this.filterList = filterList;
    }

    public static class FilterListBean implements Serializable {
        private String title;
        private List<String> values;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<String> getValues() {
            return values;
        }

        public void setValues(List<String> values) {
            this.values = values;
        }
    }
}
