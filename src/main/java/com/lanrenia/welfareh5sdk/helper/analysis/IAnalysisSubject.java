/*
 * Adds subscribe and unsubscribe to the observer callbacks, so one object is both an observer and
 * a registry of observers.
 */
package com.lanrenia.welfareh5sdk.helper.analysis;

/**
 * 订阅者集组：接收与观察者相同的回调并分发给所有已订阅的观察者
 */
public interface IAnalysisSubject extends IBaseAnalysisObserver {

    void subscribeAnalysis(IBaseAnalysisObserver subscribe);

    void unsubscribeAnalysis(IBaseAnalysisObserver subscribe);
}
