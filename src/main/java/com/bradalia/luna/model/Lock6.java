package com.bradalia.luna.model;
