package app.ops

import app.episodes.QualityOption

data class SourceOption(val name: String, val qualities: List<QualityOption>)
