/*
 * Empty marker interface that SplashActivity implements; it declares no members.
 */
package com.selnenix.alt.splash

interface iSplashMvpView
