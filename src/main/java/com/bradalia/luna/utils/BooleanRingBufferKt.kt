package com.bradalia.luna.utils
