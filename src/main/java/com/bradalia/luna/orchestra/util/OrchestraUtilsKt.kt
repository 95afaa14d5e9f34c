package com.bradalia.luna.orchestra.util
