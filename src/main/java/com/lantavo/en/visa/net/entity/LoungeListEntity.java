/*
 * Carries the tags used to filter lounges; each TaglistBean holds a name, a count, a group and two
 * flags. select and placeholder have setters and default to false, so the client can mark a tag
 * after it arrives. Tags with equal group strings can be bucketed together by the caller.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Lounge list answer; taglist holds the tags to filter by.
 */
public class LoungeListEntity extends BaseResponseEntity {
    private List<TaglistBean> taglist;

    public List<TaglistBean> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<TaglistBean> taglist) {
        this.taglist = taglist;
    }

    /**
     * count is the number of lounges under the tag, as text. isNull marks a placeholder tag.
     */
    public static class TaglistBean implements Serializable {
        private String tagName;
        /**
         * Parse before sorting or summing: as strings "10" sorts before "9".
         */
        private String count;
        private String group;
        private boolean select;
        private boolean placeholder;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * The accessors are named isNull and setNull while the field is placeholder, so bean-style
         * tools that infer property names from accessors see a property called null.
         */
        public boolean isNull() {
            return placeholder;
        }

        public void setNull(boolean placeholder) {
            this.placeholder = placeholder;
        }
    }
}
