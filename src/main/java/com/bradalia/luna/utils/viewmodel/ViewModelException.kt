package com.bradalia.luna.utils.viewmodel
