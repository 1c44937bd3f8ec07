/*
 * Defines the loading lifecycle. loadData cancels any pending request and then starts the cached
 * load followed by the remote load, while refresh skips the cache. Subclasses supply the three
 * abstract steps.
 */
package com.belrelix.model;

public abstract class BaseRemoteModel extends BaseModel {

    public interface DataLoaderCallback {}

    protected DataLoaderCallback mDataLoaderCallback;

    public void refresh(){
        cancel();
        loadRemoteData();
    }

    public void loadData(){
        cancel();
        loadCachedData();
        loadRemoteData();
    }

    public void setDataLoaderCallback(DataLoaderCallback mDataLoaderCallback) {
        this.mDataLoaderCallback = mDataLoaderCallback;
    }
    
    public abstract void loadCachedData();
    public abstract void loadRemoteData();
    public abstract void cancel();
}
