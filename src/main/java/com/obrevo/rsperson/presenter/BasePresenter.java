package com.obrevo.rsperson.presenter;

/**
 * describe: Base Presenter
 */

public interface BasePresenter {

}
