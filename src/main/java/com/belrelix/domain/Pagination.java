/*
 * Tracks paging state for a listing: next and previous flags and numbers, page count, current
 * page, page size and total, all set from outside through setters. A new instance starts before
 * any page has loaded, at page 0 with next page 1, previous -1, hasNext true and total 0. Page
 * size is 40 unless one is given.
 */
package com.belrelix.domain;

/**
 * Pagination class for returning pagination data
 */
public class Pagination {

    /**
     * The no-argument constructor reads this when it runs, so a changed value affects only
     * instances created afterwards.
     */
    public static int DEFAULT_PER_PAGE_VALUE = 40;
    private boolean mHasNext;
    private boolean mHasPrevious;
    private int mPreviousNum;
    private int mNextNum;
    private int mPages;
    private int mPage;
    private int mPerPage;
    private int mTotal;

    public Pagination() {
        this(DEFAULT_PER_PAGE_VALUE);
    }

    public Pagination(int perPage) {
        // Starts as true so that a caller checking hasNext() before the first load sees that a
        // page can be fetched.
        mHasNext = true;
        mHasPrevious = false;
        mPreviousNum = -1;
        mNextNum = 1;
        mPages = 0;
        mPage = 0;
        mPerPage = perPage;
        mTotal = 0;
    }

    public boolean hasNext() {
        return mHasNext;
    }

    public void setHasNext(boolean mHasNext) {
        this.mHasNext = mHasNext;
    }

    public boolean hasPrevious() {
        return mHasPrevious;
    }

    public void setHasPrevious(boolean mHasPrevious) {
        this.mHasPrevious = mHasPrevious;
    }

    public int getPreviousNum() {
        return mPreviousNum;
    }

    public void setPreviousNum(int mPreviousNum) {
        this.mPreviousNum = mPreviousNum;
    }

    public int getNextNum() {
        return mNextNum;
    }

    public void setNextNum(int mNextNum) {
        this.mNextNum = mNextNum;
    }

    public int getPages() {
        return mPages;
    }

    public void setPages(int mPages) {
        this.mPages = mPages;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int mPage) {
        this.mPage = mPage;
    }

    public int getPerPage() {
        return mPerPage;
    }

    public void setPerPage(int mPerPage) {
        this.mPerPage = mPerPage;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int mTotal) {
        this.mTotal = mTotal;
    }

    public boolean isFirstPage() {
        // Pages count from 1 here: a fresh instance at page 0 is not the first page until
        // setPage(1).
        return (mPage == 1);
    }
}
