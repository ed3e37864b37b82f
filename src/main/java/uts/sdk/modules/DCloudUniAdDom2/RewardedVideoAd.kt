/*
 * Merges the IVideoAd and IRewardedVideoAd contracts into one type, which RewardVideoAdImpl
 * implements.
 */
package uts.sdk.modules.DCloudUniAdDom2

interface RewardedVideoAd : IVideoAd, IRewardedVideoAd
