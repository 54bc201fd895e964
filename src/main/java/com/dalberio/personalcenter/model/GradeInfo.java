/*
 * Holds grades as a two-level tree: each DataBean is a group with an id, a name and child entries,
 * and each child has its own id and name.
 */
package com.dalberio.personalcenter.model;

import java.util.List;

public class GradeInfo {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private List<ChildrenBean> children;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        /**
         * The only type here with setters, so child entries can also be created and filled in by
         * code.
         */
        public static class ChildrenBean {
            private int id;
            private String name;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
