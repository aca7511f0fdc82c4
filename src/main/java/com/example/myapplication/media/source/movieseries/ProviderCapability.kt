package com.example.myapplication.media.source.movieseries

import app.ops.ContentKind

/** What a source supports, as a manifest lists it: the same set a source's supportedTypes holds. */
typealias ProviderCapability = ContentKind
