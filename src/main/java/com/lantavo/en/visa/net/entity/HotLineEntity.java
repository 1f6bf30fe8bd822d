/*
 * Carries the service hotlines and exposes them through the overridden getList(). Each HotLine
 * holds a title, a description, the content to act on and an int type. The four-argument
 * constructor fills all four at once, while the no-argument one leaves the strings null and type
 * 0.
 */
package com.lantavo.en.visa.net.entity;

import com.example.dpnetword.entity.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Service hotlines; type 1 is a phone number, 0 an e-mail address.
 */
public class HotLineEntity extends BaseResponseEntity {
    private List<HotLine> list;

    /**
     * Narrows the base getList() to HotLine elements and returns the stored reference without
     * copying.
     */
    @Override
    public List<HotLine> getList() {
        return list;
    }

    public void setList(List<HotLine> list) {
        this.list = list;
    }

    public static class HotLine implements Serializable {
        private String title;
        private String desc;
        private String content;
        private int type;

        public HotLine() {
        }

        public HotLine(String title, String desc, String content, int type) {
            this.title = title;
            this.desc = desc;
            this.content = content;
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
