package com.example.myapplication.domain.recommendations

import app.recommend.RecommendationKind

/**
 * Kinds of evidence merged into a recommendation. Alias of `RecommendationKind`,
 * so `SignalKind.serializer()` returns that enum's serializer.
 */
typealias SignalKind = RecommendationKind
