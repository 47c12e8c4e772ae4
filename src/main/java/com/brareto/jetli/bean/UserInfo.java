/*
 * Holds a status, a msg and one user profile record. Its fourteen fields, from id and nickname to
 * the add and update times, are all Strings.
 */
package com.brareto.jetli.bean;

public class UserInfo {
    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String nickname;
        private String head_img;
        private String phone;
        private String mail;
        private String brief;
        /**
         * sex and birthday are raw Strings: any mapping to a code or a date happens in the caller,
         * and both read null when absent.
         */
        private String sex;
        private String birthday;
        /**
         * province, city and area are three separate Strings, each null when absent. They match
         * the three name arguments of AreaPickerDialog.setDefaultArea in the same order.
         */
        private String province;
        private String city;
        private String area;
        private String channel;
        /**
         * Both times are kept as raw Strings, and nothing here parses them.
         */
        private String add_time;
        private String update_time;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHead_img() {
            return head_img;
        }

        public String getPhone() {
            return phone;
        }

        public String getMail() {
            return mail;
        }

        public String getBrief() {
            return brief;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getArea() {
            return area;
        }

        public String getChannel() {
            return channel;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getUpdate_time() {
            return update_time;
        }
    }
}
