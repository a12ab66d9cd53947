/*
 * Stand-in for the Play In-App Review library's ReviewInfo: the token of one review flow.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
}
