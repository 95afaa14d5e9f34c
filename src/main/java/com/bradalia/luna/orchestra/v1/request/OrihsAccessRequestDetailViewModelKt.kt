package com.bradalia.luna.orchestra.v1.request
