package com.belrelix.domain;

import java.util.List;

/**
 * One page of a paginated server list: its items (an item that failed to parse stays null, so
 * positions match the reply) and the pagination data.
 */
public class Page<T> {

    private List<T> list;
    private Pagination pagination;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
